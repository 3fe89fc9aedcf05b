/*
 * Shows a searchable, paged list of questions with their answers and dates, fetched from the
 * server `length` items at a time. The offset `start` is shared by the search box, the search
 * icon, pull-to-refresh and load-more: the first three reset it to 0, load-more advances it, and
 * failed or offline loads roll it back. `loadquestion` builds the request from `start`, `length`
 * and `search`, then either sends the user to login or parses a JSON array into `allbean`. The
 * inner adapter renders `allbean`, and tapping a row opens its detail screen.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.Question;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.TiWenDialogFragment;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListActivity extends BaseActivity {

    ImageView back, img_search;
    EditText et_search;
    TextView tv_tiwen;
    XListView xlistview;

    /**
     * Backing list read by the adapter; a first-page load replaces it with the parsed list, and
     * later pages are appended to it.
     */
    List<Question> allbean = new ArrayList<>();
    Adapter adapter = new Adapter();

    /**
     * `start` is the offset of the page to request and `length` is the page size, so after two
     * successful load-mores `start` is 20.
     */
    int start = 0, length = 10;
    /**
     * An empty value means no search segment is added to the request path.
     */
    String search = "";

    /**
     * A new dialog is created on every tap of the ask button; this field only holds the latest
     * one.
     */
    TiWenDialogFragment tiWenDialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
        et_search = findViewById(R.id.et_search);
        img_search = findViewById(R.id.img_search);
        tv_tiwen = findViewById(R.id.tv_tiwen);

    }

    /**
     * 隐藏键盘
     *
     * @param v 视图控件
     */
    public void hideKeyboard(View v) {
        // The window token comes from the given view, so the view must be attached to a window for
        // the keyboard to close.
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(et_search);
                    search = et_search.getText().toString().trim();
                    // Removes inner spaces as well, so "a b c" becomes "abc"; trim has already
                    // stripped the outer whitespace.
                    search = search.replaceAll(" ", "");
                    // Resetting to 0 makes the results replace the current list instead of being
                    // appended.
                    start = 0;
                    loadquestion();
                    return true;
                }
                return false;
            }
        });
        back.setOnClickListener(this);
        img_search.setOnClickListener(this);
        tv_tiwen.setOnClickListener(this);
        // Load-more stays off until a full page arrives; the success handler turns it on or off
        // after each load.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                loadquestion();
            }

            @Override
            public void onLoadMore() {
                // The offset moves forward before the request and is moved back if the request
                // fails.
                start += length;
                loadquestion();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loadquestion();
    }

    void loadquestion() {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            // On a first-page load `start` is already 0, and Math.max keeps it there.
            start = Math.max(start - length, 0); // the page did not load: the next load-more asks for it again
            return;
        }
        // Offset and page size form the path, so `start` 10 with `length` 10 requests ".../10/10".
        String url = "http://edu-portal.example/bolearn_online/know/index/indexapp/" + start + "/" + length;
        if (!TextUtils.isEmpty(search))
            url = url + "/" + Uri.encode(search);
        Map<String, String> param = new HashMap<>();
        Xutils3Utils.GET(url, param, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                // An HTML page instead of JSON is taken as a lost session: the app's activities
                // are closed, the stored id is cleared and the login screen opens.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(QuestionListActivity.this);
                    SharedPreferencesUtil.putData("id", "");
                    Intent intent = new Intent();
                    intent.setClass(QuestionListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    List<Question> questions = new Gson().fromJson(result, new TypeToken<List<Question>>() {
                    }.getType());
                    // Offset 0 covers the first load, refresh and a new search, all of which
                    // replace the list; any other offset appends.
                    if (start == 0) {
                        allbean = questions;
                    } else {
                        allbean.addAll(questions);
                    }
                    // A short page marks the end: 7 items with `length` 10 disables load-more,
                    // while exactly 10 keeps it on, so one more (possibly empty) page may be
                    // requested.
                    if (questions.size() < length)
                        xlistview.setPullLoadEnable(false);
                    else
                        xlistview.setPullLoadEnable(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Steps the offset back so the next load-more asks for the same page again;
                // Math.max keeps it from going below 0.
                start = Math.max(start - length, 0);
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                // Also ends the refresh or load indicator, whichever of success or error ran
                // first.
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_search:
                search = et_search.getText().toString().trim();
                search = search.replaceAll(" ", "");
                start = 0;
                loadquestion();
                break;
            case R.id.tv_tiwen:
                popTiWen();
                break;
        }
    }

    private void popTiWen() {
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // only its own controls dismiss it.
        tiWenDialogFragment = new TiWenDialogFragment();
        tiWenDialogFragment.setCancelable(false);
        tiWenDialogFragment.show(getFragmentManager(), "");

    }


    /**
     * Reads the `allbean` field on every call, so the list assigned at a first-page load is picked
     * up after notifyDataSetChanged.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allbean.size();
        }

        @Override
        public Object getItem(int position) {
            return allbean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused; the holder stored in the view's tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(QuestionListActivity.this).inflate(R.layout.item_question, null);
                holder.item_question_question = convertView.findViewById(R.id.item_question_question);
                holder.item_question_answer = convertView.findViewById(R.id.item_question_answer);
                holder.item_question_time = convertView.findViewById(R.id.item_question_time);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final Question bean = allbean.get(position);
            holder.item_question_question.setText(bean.getText() + "");
            // The answer text is appended inside the HTML string, so any markup in it is also
            // interpreted by Html.fromHtml.
            String s = "<font color='#FF6917'>答疑回复:</font>" + bean.getAnswer();
            holder.item_question_answer.setText(Html.fromHtml(s));

            // The date field holds epoch seconds as a string and is scaled to milliseconds; text
            // that is not a number throws NumberFormatException.
            Long time = Long.parseLong(bean.getDate()) * 1000;
            // Formatting uses the device's default time zone, so the shown day can differ between
            // zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(time);
            holder.item_question_time.setText(date);

            // The listener is replaced on every bind so that a reused view opens the question
            // currently shown in it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    intent.setClass(QuestionListActivity.this, QuestionDetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView item_question_question, item_question_answer, item_question_time;
        }
    }


}
