/*
 * Shows a subject's exercise types under the "name" extra as title. It fetches the type list over
 * HTTP and wraps it between two local rows, 专项训练 (id "0") and 我的错题 (id "-1"). A row tap routes by
 * that id: "0" opens DoExerciseQuestionTypeActivity with the bank id, and "-1" opens
 * WrongQuestionListActivity. Any other id pages through every paper of that type, then opens
 * DoExerciseSimulateTypeActivity. The paging state lives in the list, startquestion and
 * limitquestion fields, which a row tap resets before the first request. A response containing a
 * DOCTYPE marker ends the session: CloseActivityClass.exitClient runs and LoginActivity is opened.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ExerciseType;
import com.soltelio.qidianjiaoyu.bean.QuestionsCourseType;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A subject's exercise types (as on the question-bank tab), under the subject's name. */
public class DoExerciseTypeActivity extends BaseActivity {
    ImageView back;
    TextView tv_title;
    ListView listview;

    String id = "";//题库id
    String name = "";//题库名称

    /**
     * Rows the adapter shows. They are rebuilt in loaddata's success callback and read by
     * getCount, getItem and getView.
     */
    List<ExerciseType> allExerciseType = new ArrayList<>();
    Adapter adapter = new Adapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_type);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // The adapter is attached here, before initdata starts the request, so
        // notifyDataSetChanged in the success callback refreshes a list that is already bound.
        listview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        tv_title.setText(name);
        loaddata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    void loaddata() {
        // Without a network the request is skipped, so the list stays empty and only the toast
        // appears.
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Xutils3Utils.GET("http://learning.example/bolearn_online/questions/index/qtypeapp", new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                // An HTML page instead of JSON is handled as a lost login. exitClient is called
                // before LoginActivity is started, and nothing of the response is parsed.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(DoExerciseTypeActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(DoExerciseTypeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Cleared first so a repeated load does not duplicate rows. The result is always
                // 专项训练 first, then the server's types in their given order, then 我的错题. For
                // example, a response with two types gives four rows.
                allExerciseType.clear();
                ExerciseType bean1 = new ExerciseType();
                bean1.setId("0");
                bean1.setName("专项训练");
                List<ExerciseType> list = new Gson().fromJson(result, new TypeToken<List<ExerciseType>>() {
                }.getType());
                allExerciseType.add(bean1);
                // Gson returns null for an empty body. In that case only the two local rows are
                // shown.
                if (list != null) {
                    allExerciseType.addAll(list);
                }

                ExerciseType bean2 = new ExerciseType();
                bean2.setId("-1");
                bean2.setName("我的错题");
                allExerciseType.add(bean2);

                adapter.notifyDataSetChanged();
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
     * Papers collected across pages for the type being loaded. The whole list is handed to
     * DoExerciseSimulateTypeActivity once the last page arrives.
     */
    List<QuestionsCourseType.ExaminationBean> list = new ArrayList<>();
    /**
     * Offset of the next page. It grows by limitquestion after each full page and is reset to 0 on
     * each row tap.
     */
    int startquestion = 0;
    int limitquestion = 30;

    //加载该类型的全部试卷, 然后打开试卷列表
    void loadallquestion(final String typeid) {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        // The path carries bank id, type id, offset and page size. For example, the third page of
        // any type asks for offset 60 with size 30.
        Xutils3Utils.GET("http://learning.example/bolearn_online/questions/index/coursetypeapp/" + id + "/" + typeid + "/" + startquestion + "/" + limitquestion, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(DoExerciseTypeActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(DoExerciseTypeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                List<QuestionsCourseType.ExaminationBean> list1 = new ArrayList<>();
                // An empty body or the literal "null" leaves list1 empty, which the size check
                // below treats as the last page.
                if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase("null")) {
                    QuestionsCourseType typeTiKu = new Gson().fromJson(result, new TypeToken<QuestionsCourseType>() {
                    }.getType());
                    list1 = typeTiKu.getExamination().getList();
                    list.addAll(list1);
                }
                // A page shorter than limitquestion is the last one. For example, pages of 30, 30
                // and 12 papers take three requests and open the paper list with 72 entries. A
                // full page advances the offset and issues the next request from inside this
                // callback, so pages arrive strictly one after another.
                if (list1.size() < limitquestion) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    // The cast is needed because putExtra takes a Serializable. The field is
                    // declared as a List but created as an ArrayList.
                    intent.putExtra("list", (Serializable) list);
                    intent.setClass(DoExerciseTypeActivity.this, DoExerciseSimulateTypeActivity.class);
                    startActivity(intent);
                } else {
                    startquestion = startquestion + limitquestion;
                    loadallquestion(typeid);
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

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allExerciseType.size();
        }

        @Override
        public Object getItem(int position) {
            return allExerciseType.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in. Its two child views
            // are cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DoExerciseTypeActivity.this).inflate(R.layout.item_do_exercise_type, null);
                holder.layout_moni = convertView.findViewById(R.id.layout_moni);
                holder.item_do_exercise_type_name = convertView.findViewById(R.id.item_do_exercise_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ExerciseType bean = allExerciseType.get(position);
            holder.item_do_exercise_type_name.setText("" + bean.getName());
            // A new listener is set on every bind, so a recycled row always acts on the bean now
            // at its position rather than the one it showed before.
            holder.layout_moni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id_type = bean.getId();
                    Intent intent = new Intent();
                    // The ids "0" and "-1" are the two local rows added in loaddata. Any other id
                    // comes from the server's type list.
                    if (id_type.equalsIgnoreCase("0")) {
                        //专项训练
                        intent.putExtra("id", id);
                        intent.setClass(DoExerciseTypeActivity.this, DoExerciseQuestionTypeActivity.class);
                        startActivity(intent);
                    } else if (id_type.equalsIgnoreCase("-1")) {
                        //我的错题
                        intent.setClass(DoExerciseTypeActivity.this, WrongQuestionListActivity.class);
                        startActivity(intent);
                    } else {
                        //具体类型
                        list.clear();
                        startquestion = 0;
                        loadallquestion(id_type);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_moni;
            TextView item_do_exercise_type_name;
        }
    }
}
