/*
 * Loads a list of named score entries, lets the user edit each score in place, and posts the
 * edited scores back. `initdata` derives `type` from stored preferences, and `type` picks which
 * pair of endpoints `load` and `submitcj` use. `load` flattens the server's nested JSON arrays
 * into `allbean`. The adapter binds each entry to an editable field whose watcher writes edits
 * straight into that entry. `submitcj` then sends every entry's id and score and closes the screen
 * on success.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ReportCard;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportCardActivity extends BaseActivity {
    String TAG = "ReportCardActivity";
    ImageView back;
    ListView listview;
    Button btn_submit;
    Adapter adapter = new Adapter();

    /**
     * Only the value 1 selects the first endpoint pair; 2, or 0 when the stored class matches none
     * of the checked values, selects the second.
     */
    int type = 0;

    List<ReportCard> allbean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        listview = findViewById(R.id.listview);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }


    @Override
    public void initdata() {
        // Class "1" depends on "zbt": an empty value or "bk" (in any case) gives type 1, and
        // anything else gives 2. Class "2" gives 1, class "3" gives 2, and any other class leaves
        // `type` at 0.
        String classlevel = (String) SharedPreferencesUtil.getData("class", "");
        if (classlevel.equalsIgnoreCase("1")) {
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (!zbt.equalsIgnoreCase("bk") && !TextUtils.isEmpty(zbt)) {
                type = 2;
            } else {
                type = 1;
            }
        } else if (classlevel.equalsIgnoreCase("2")) {
            type = 1;
        } else if (classlevel.equalsIgnoreCase("3")) {
            type = 2;
        }

        // The adapter is attached before loading so the list fills as soon as notifyDataSetChanged
        // runs.
        listview.setAdapter(adapter);
        load();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // Logs each entry's name and score before sending.
                for (int i = 0; i < allbean.size(); i++) {
                    Log.e(TAG, "  ------- --  " + i);
                    Log.e(TAG, allbean.get(i).getName());
                    Log.e(TAG, allbean.get(i).getCj());
                }
                submitcj();
                break;
        }
    }

    /**
     * 加载成绩列表
     */
    void load() {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        String url = "http://edu-portal.example/bolearn_online/user/set/cjbapp";
        if (type != 1)
            url = "http://edu-portal.example/bolearn_online/user/set/zkcjbapp";
        Map<String, String> param = new HashMap<>();
        Xutils3Utils.POST(url, param, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                // An HTML page instead of JSON is treated as a lost session and opens login;
                // unlike the question list, the stored id is not cleared here.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(ReportCardActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(ReportCardActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The body is an array of arrays that is flattened in order, so [[a,b],[c]]
                    // becomes a, b, c.
                    List<List<ReportCard>> groups = new Gson().fromJson(result, new TypeToken<List<List<ReportCard>>>() {
                    }.getType());
                    Log.e(TAG, "groups.size()   " + groups.size());

                    for (int i = 0; i < groups.size(); i++) {
                        List<ReportCard> group = groups.get(i);
                        // Entries are appended rather than replacing the list; `load` is only
                        // called from `initdata`, so the list starts empty.
                        allbean.addAll(group);
                    }

                    adapter.notifyDataSetChanged();
                    Log.e(TAG, "allbean.size()   " + allbean.size());
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the scores as they stand in `allbean`, including every edit the row watchers have
     * written back.
     */
    void submitcj() {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        String url = "http://edu-portal.example/bolearn_online/user/save/set_cjapp/";
        if (type != 1)
            url = "http://edu-portal.example/bolearn_online/user/save/set_cjzkapp/";
        Map<String, String> param = new HashMap<>();
        for (int i = 0; i < allbean.size(); i++) {
            // Each entry's id is the form key and its score the value; if two entries share an id,
            // the later one's score wins.
            param.put(allbean.get(i).getId(), allbean.get(i).getCj());
        }
        Xutils3Utils.POST(url, param, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(ReportCardActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(ReportCardActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Success is judged by the substring "true" anywhere in the body; on success
                    // the screen closes.
                    if (result.contains("true")) {
                        showToast("保存成功");
                        finish();
                    } else
                        showToast("保存失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Renders `allbean`, one name label and one score field per entry.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReportCardActivity.this).inflate(R.layout.item_reportcard, null);
                holder.item_reportcard_name = convertView.findViewById(R.id.item_reportcard_name);
                holder.item_reportcard_et = convertView.findViewById(R.id.item_reportcard_et);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            final ReportCard bean = allbean.get(position);
            holder.item_reportcard_name.setText(bean.getName() + "");
            // 复用的视图先移除旧监听，避免改写其他条目的成绩
            if (holder.watcher != null)
                holder.item_reportcard_et.removeTextChangedListener(holder.watcher);
            // The score is set while no watcher is attached, so filling the field does not itself
            // trigger a write-back.
            holder.item_reportcard_et.setText(bean.getCj() + "");

            final ViewHolder finalHolder = holder;
            // A fresh watcher is made on every bind and captures this row's entry; it is kept on
            // the holder so the next bind of this view can remove it.
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes the trimmed text into the entry, so `allbean` always holds the
                    // on-screen values and needs no separate collect step before saving.
                    String et = finalHolder.item_reportcard_et.getText().toString().trim();
                    bean.setCj(et);
                }
            };
            holder.item_reportcard_et.addTextChangedListener(holder.watcher);

            return convertView;
        }

        /**
         * Besides the two views, the holder keeps the currently attached watcher so that it can be
         * detached when the view is reused.
         */
        class ViewHolder {
            TextView item_reportcard_name;
            EditText item_reportcard_et;
            TextWatcher watcher;
        }
    }


}
