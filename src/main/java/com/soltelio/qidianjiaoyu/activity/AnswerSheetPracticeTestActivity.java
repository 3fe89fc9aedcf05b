/*
 * Shows an answer sheet for a practice test. The questions in the ExerciseQuestion passed through
 * the Intent are grouped by type code, numbered in one sequence across the groups, and cut into
 * rows of five. Each group becomes a section of the outer list, and each section holds a nested
 * list of those rows. Every numbered cell is styled by whether its question has an answer, and
 * tapping it returns that question's id with result code 100 and closes the screen. The two
 * buttons either ask the server to reset the answers or submit the paper and open the report
 * screen. initdata fills allshow, and both adapters read it.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are bound in findviewWithId and clicks are wired in initListener. initdata builds the
 * grouped, numbered and paged data and then sets the outer adapter. This activity is itself the
 * click listener for the three top views, which is why onClick switches on the view id.
 */
public class AnswerSheetPracticeTestActivity extends BaseActivity {

    ImageView back;
    TextView tv_reatsrtdoexerise;
    TextView tv_submitpractice;

    ListView listview;
    String TAG = "AnswerSheetPracticeTestActivity";
    ExerciseQuestion exerciseQuestion = null;
    TypeAdapter typeAdapter = new TypeAdapter();
    /**
     * Nesting is type group, then page, then question. Only non-empty groups are added, in the
     * fixed type order 0 to 7, so every entry holds at least one page and every page holds at
     * least one question. TypeAdapter relies on this when it reads list.get(0).get(0).
     */
    List<List<List<ExerciseQuestion.RealQuestion>>> allshow = new ArrayList<>();
    /**
     * Paper id from the Intent. It is sent as "id" when answers are reset, appended to the submit
     * URL, and handed on to the report screen.
     */
    String examinationpaperid = "";
    /**
     * Replaced in initdata by the list from exerciseQuestion. Only questions whose type is one of
     * "0" to "7" go on to be numbered and shown.
     */
    List<ExerciseQuestion.RealQuestion> realQuestions = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet_practice_test);
        // Both extras are read before initview(). initdata dereferences exerciseQuestion, so a
        // missing extra shows up there as a NullPointerException.
        exerciseQuestion = (ExerciseQuestion) getIntent().getSerializableExtra("exerciseQuestion");
        examinationpaperid = getIntent().getStringExtra("examinationpaperid");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_reatsrtdoexerise = findViewById(R.id.tv_reatsrtdoexerise);
        tv_submitpractice = findViewById(R.id.tv_submitpractice);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_reatsrtdoexerise.setOnClickListener(this);
        tv_submitpractice.setOnClickListener(this);

    }

    @Override
    public void initdata() {
        // Sorts the questions into eight buckets by their type string, keeping the original order
        // within each bucket. A question whose type matches none of "0" to "7" goes into no
        // bucket, so it gets no number from this method and no cell on the sheet.
        realQuestions = exerciseQuestion.getRealQuestions();
        List<ExerciseQuestion.RealQuestion> danxuanti = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> duoxuanti = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> mingcijieshiti = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> jianda = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> panduan = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> lunshu = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> wanxingbuwen = new ArrayList<>();
        List<ExerciseQuestion.RealQuestion> zuowen = new ArrayList<>();
        // The checks are separate ifs, not else-ifs, but type is a single string, so each question
        // lands in at most one bucket.
        for (int i = 0; i < realQuestions.size(); i++) {
            if (realQuestions.get(i).getType().equalsIgnoreCase("0")) {
                danxuanti.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("1")) {
                duoxuanti.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("2")) {
                mingcijieshiti.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("3")) {
                jianda.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("4")) {
                panduan.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("5")) {
                lunshu.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("6")) {
                wanxingbuwen.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("7")) {
                zuowen.add(realQuestions.get(i));
            }

        }

        // Numbers are 1-based and run on from one bucket to the next in type order. Example: 3
        // type-"0" and 2 type-"1" questions get 1, 2, 3 and then 4, 5. The next bucket would start
        // at 6, because flagnumge becomes 5 before its loop.
        int flagnumge = 0;
        for (int i = 0; i < danxuanti.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = danxuanti.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }


        // flagnumge always holds how many questions have already been numbered. It has to be
        // raised by the previous bucket's size before each loop, or the numbers would restart or
        // overlap.
        flagnumge = flagnumge + danxuanti.size();
        for (int i = 0; i < duoxuanti.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = duoxuanti.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + duoxuanti.size();
        for (int i = 0; i < mingcijieshiti.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = mingcijieshiti.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + mingcijieshiti.size();
        for (int i = 0; i < jianda.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = jianda.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + jianda.size();
        for (int i = 0; i < panduan.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = panduan.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + panduan.size();
        for (int i = 0; i < lunshu.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = lunshu.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + lunshu.size();
        for (int i = 0; i < wanxingbuwen.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = wanxingbuwen.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }

        flagnumge = flagnumge + wanxingbuwen.size();
        for (int i = 0; i < zuowen.size(); i++) {
            ExerciseQuestion.RealQuestion shijuanzuoti = zuowen.get(i);
            shijuanzuoti.setFlagposition(flagnumge + i + 1);
        }


        // Page size 5 matches the five cells that Adapter binds per row. A larger value would
        // leave questions beyond the fifth in a page with no cell. A smaller one just leaves cells
        // invisible.
        int zishu = 5;
        // Empty buckets are skipped here. That is what guarantees no empty group in allshow, so
        // the header lookup in TypeAdapter.getView always finds a question.
        if (danxuanti.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(danxuanti, zishu);
            allshow.add(chulist);
        }
        if (duoxuanti.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(duoxuanti, zishu);
            allshow.add(chulist);
        }
        if (mingcijieshiti.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(mingcijieshiti, zishu);
            allshow.add(chulist);
        }
        if (jianda.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(jianda, zishu);
            allshow.add(chulist);
        }
        if (panduan.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(panduan, zishu);
            allshow.add(chulist);
        }
        if (lunshu.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(lunshu, zishu);
            allshow.add(chulist);
        }
        if (wanxingbuwen.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(wanxingbuwen, zishu);
            allshow.add(chulist);
        }
        if (zuowen.size() > 0) {
            List<List<ExerciseQuestion.RealQuestion>> chulist = fenye(zuowen, zishu);
            allshow.add(chulist);
        }

        // The adapter is attached only after allshow is fully built, so the first layout pass
        // already sees every section.
        listview.setAdapter(typeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Restarting is confirmed in a dialog first. The reset request is sent only from the
            // positive button, and the negative button just dismisses the dialog.
            case R.id.tv_reatsrtdoexerise:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定重新做题吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        repeatzuoti();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            // Submitting also waits for a positive confirmation before any network call is made.
            case R.id.tv_submitpractice:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("提示");
                builder1.setMessage("您确定交卷吗？");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitpracticetest();
                    }
                });
                builder1.setNegativeButton("取消", null);
                builder1.show();
                break;
        }


    }

    /**
     * Decides answered or unanswered for one question. For types "0", "1" and "4" it looks through
     * the options and returns true at the first one whose alreadyselect is non-empty. For every
     * other type it checks useranswer instead. TextUtils.isEmpty treats null and "" alike, so
     * either value counts as unanswered.
     */
    boolean isanswer(ExerciseQuestion.RealQuestion realQuestion) {
        boolean isanswer = false;
        String tmtype = realQuestion.getType();
        // Only these three types are judged by their option list. Any other type, including an
        // unknown code, falls to the useranswer check.
        if (tmtype.equalsIgnoreCase("0") || tmtype.equalsIgnoreCase("1") || tmtype.equalsIgnoreCase("4")) {
            List<ExerciseQuestion.RealQuestionOption> optionListforshow = realQuestion.getOption();
            for (int i = 0; i < optionListforshow.size(); i++) {
                if (!TextUtils.isEmpty(optionListforshow.get(i).getAlreadyselect())) {
                    isanswer = true;
                    break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(realQuestion.getUseranswer())) {
                isanswer = true;
            }
        }
        return isanswer;
    }

    /**
     * Splits mList into consecutive pages of pageSizw items, with the last page holding whatever
     * is left. The pages are subList views over mList, not copies, so they read from and write
     * through to the backing list. An empty mList gives pageCount 0 and an empty result.
     */
    public static List<List<ExerciseQuestion.RealQuestion>> fenye(List<ExerciseQuestion.RealQuestion> mList, int pageSizw) {
        List<List<ExerciseQuestion.RealQuestion>> allPagechoose = new ArrayList<>();
        int liesize = mList.size();//总记录数
        // The remainder decides whether a partial last page is needed. Example: 12 questions with
        // size 5 give remainder 2 and pageCount 3. Ten give remainder 0 and pageCount 2.
        int remainder = liesize % pageSizw;

        int pageCount;//pageCount是按照每页pageSize个元素算出来的总页数
        if (remainder > 0) {
            pageCount = liesize / pageSizw + 1;
        } else {
            pageCount = liesize / pageSizw;
        }

        // Page i covers indices (i-1)*size up to, but not including, i*size. Only a partial last
        // page is clipped to liesize. Example: 12 items give [0,5), [5,10) and [10,12).
        for (int i = 1; i <= pageCount; i++) {
            if (remainder == 0) {
                List<ExerciseQuestion.RealQuestion> chu = mList.subList((i - 1) * pageSizw, pageSizw * (i));
                allPagechoose.add(chu);
            } else {
                // 特殊处理最后一页
                if (i == pageCount) {
                    List<ExerciseQuestion.RealQuestion> chu = mList.subList((i - 1) * pageSizw, liesize);
                    allPagechoose.add(chu);
                } else {
                    List<ExerciseQuestion.RealQuestion> chu = mList.subList((i - 1) * pageSizw, pageSizw * (i));
                    allPagechoose.add(chu);
                }


            }
        }
        return allPagechoose;
    }

    /**
     * Asks the server to reset this paper's answers for the current user. It returns early with a
     * toast when there is no network, so the loading dialog is never shown in that case.
     */
    void repeatzuoti() {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        final String id = examinationpaperid;
        // The user id is read from shared preferences under "id", with "" as the default when it
        // is absent, and is sent as "uid" next to the paper id.
        final String uid = (String) SharedPreferencesUtil.getData("id", "");
        Log.e(TAG, "id  " + id);
        Log.e(TAG, "uid  " + uid);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("uid", uid);
        // Posted as form fields. The callbacks run the dialog handling, the result check and
        // finish().
        Xutils3Utils.POST("http://exam-server.example/bolearn_online/questions/save/answer_rel/", hashMap, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_rel   " + result);
                // Only this exact reply, ignoring case, counts as success. Any other body shows
                // the failure toast and keeps the screen open.
                if (result.equalsIgnoreCase("ture")) {
                    // Sets the static mode flag on the exercise screen to 1. That screen then sees
                    // the restart state when control returns to it.
                    DoExercisePracticeTestActivity.ZuoTiType = 1;//重新做题
                    // Replaces the shared answer collection with a new empty list, so answers kept
                    // from the earlier attempt are no longer held there.
                    ContextUtil.allQuestionAnswerPracticeTest = new ArrayList<>();
                    Intent intent = new Intent();
                    // Returns "-1" in place of a real question id. This is how a reset result
                    // differs from the cell taps, which return result code 100 with an actual
                    // question id.
                    intent.putExtra("qid", "-1");
                    setResult(100, intent);
                    finish();
                } else {
                    showToast("加载失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败");
                dismissProgressDialog();
            }

            // Also dismisses the dialog here, so it is closed after success and after error alike.
            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Submits the paper. The paper id goes in the URL path and the params map is sent empty. There
     * is the same network check and early return as in repeatzuoti.
     */
    void submitpracticetest() {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        // examinationpaperid is concatenated as is. An empty id ends the path at the trailing
        // slash.
        String tUrl = "http://exam-server.example/bolearn_online/questions/save/answer_alljudgeapp/" + examinationpaperid;
        Map<String, String> hashMap = new HashMap<>();
        Xutils3Utils.GET(tUrl, hashMap, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_alljudgeapp   " + result);
                // A reply of "false", ignoring case, means the submit failed. Any other body is
                // treated as the score and passed on unchanged.
                if (result.equalsIgnoreCase("false")) {
                    showToast("提交失败");
                } else {
                    // The report screen gets the raw reply as "fenshu", the same ExerciseQuestion
                    // object that came in, and the paper id.
                    Intent intent = new Intent();
                    intent.putExtra("fenshu", result);
                    intent.putExtra("exerciseQuestion", exerciseQuestion);
                    intent.putExtra("examinationpaperid", examinationpaperid);
                    intent.setClass(AnswerSheetPracticeTestActivity.this, DoExercisePracticeTestReportActivity.class);
                    startActivity(intent);
                    // Finishing after startActivity takes the answer sheet off the back stack, so
                    // pressing back from the report does not come back here.
                    finish();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }


    /**
     * Outer adapter with one row per non-empty type group. The row shows a heading for the group
     * and a nested list of its five-question pages.
     */
    class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allshow.size();
        }

        @Override
        public Object getItem(int position) {
            return allshow.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The ids are not used to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AnswerSheetPracticeTestActivity.this).inflate(R.layout.item_answersheetpracticetest, null);
                viewHolder.item_answersheetpracticetest_type = convertView.findViewById(R.id.item_answersheetpracticetest_type);
                viewHolder.item_answersheetpracticetest_list = convertView.findViewById(R.id.item_answersheetpracticetest_list);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled convertView keeps its holder. The heading text and the nested adapter are
            // both reset below, so no stale group data survives.
            List<List<ExerciseQuestion.RealQuestion>> list = allshow.get(position);
            // The heading comes from the first question of the first page, which always exists
            // because empty groups never enter allshow. A type outside "0" to "7" cannot reach
            // here, since such questions are never bucketed.
            String tmtype = list.get(0).get(0).getType();
            if (tmtype.equalsIgnoreCase("0")) {
                viewHolder.item_answersheetpracticetest_type.setText("单选题");
            } else if (tmtype.equalsIgnoreCase("1")) {
                viewHolder.item_answersheetpracticetest_type.setText("多选题");
            } else if (tmtype.equalsIgnoreCase("2")) {
                viewHolder.item_answersheetpracticetest_type.setText("名词解释题");
            } else if (tmtype.equalsIgnoreCase("3")) {
                viewHolder.item_answersheetpracticetest_type.setText("简答题");
            } else if (tmtype.equalsIgnoreCase("4")) {
                viewHolder.item_answersheetpracticetest_type.setText("判断题");
            } else if (tmtype.equalsIgnoreCase("5")) {
                viewHolder.item_answersheetpracticetest_type.setText("论述题");
            } else if (tmtype.equalsIgnoreCase("6")) {
                viewHolder.item_answersheetpracticetest_type.setText("完型补文");
            } else if (tmtype.equalsIgnoreCase("7")) {
                viewHolder.item_answersheetpracticetest_type.setText("作文");
            }

            // A new inner Adapter is built on every bind, over this group's pages.
            viewHolder.item_answersheetpracticetest_list.setAdapter(new Adapter(list));
            return convertView;
        }

        class ViewHolder {
            TextView item_answersheetpracticetest_type;
            NoScrollListView item_answersheetpracticetest_list;
        }
    }

    /**
     * Inner adapter. Each row is one page of at most five questions, laid out as five numbered
     * cells.
     */
    class Adapter extends BaseAdapter {
        List<List<ExerciseQuestion.RealQuestion>> all = new ArrayList<>();

        public Adapter(List<List<ExerciseQuestion.RealQuestion>> all) {
            this.all = all;
        }

        @Override
        public int getCount() {
            return all.size();
        }

        @Override
        public Object getItem(int position) {
            return all.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AnswerSheetPracticeTestActivity.this).inflate(R.layout.item_answersheet, null);
                viewHolder.item_answersheet_1 = convertView.findViewById(R.id.item_answersheet_1);
                viewHolder.item_answersheet_2 = convertView.findViewById(R.id.item_answersheet_2);
                viewHolder.item_answersheet_3 = convertView.findViewById(R.id.item_answersheet_3);
                viewHolder.item_answersheet_4 = convertView.findViewById(R.id.item_answersheet_4);
                viewHolder.item_answersheet_5 = convertView.findViewById(R.id.item_answersheet_5);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Final, so the click listeners below can capture this page and read its question ids
            // when they fire.
            final List<ExerciseQuestion.RealQuestion> allbean = all.get(position);
            // Each of the five cells follows the same pattern. If the page has a question at that
            // index, the cell is shown with its number and an answered or unanswered style.
            // Otherwise it is hidden.
            if (allbean.size() >= 1) {
                ExerciseQuestion.RealQuestion realQuestion = allbean.get(0);
                viewHolder.item_answersheet_1.setVisibility(View.VISIBLE);
                viewHolder.item_answersheet_1.setText(realQuestion.getFlagposition() + "");
                if (isanswer(realQuestion)) {
                    viewHolder.item_answersheet_1.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);//已答背景
                    viewHolder.item_answersheet_1.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.item_answersheet_1.setBackgroundResource(R.drawable.corners_white_bg_round20_line);//未答背景
                    viewHolder.item_answersheet_1.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last page
                // stays aligned with the full rows above it. Visibility is set in both branches,
                // so a recycled row never keeps a cell hidden or shown from earlier data.
                viewHolder.item_answersheet_1.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 2) {
                ExerciseQuestion.RealQuestion realQuestion = allbean.get(1);
                viewHolder.item_answersheet_2.setVisibility(View.VISIBLE);
                viewHolder.item_answersheet_2.setText(realQuestion.getFlagposition() + "");
                if (isanswer(realQuestion)) {
                    viewHolder.item_answersheet_2.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);//已答背景
                    viewHolder.item_answersheet_2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.item_answersheet_2.setBackgroundResource(R.drawable.corners_white_bg_round20_line);//未答背景
                    viewHolder.item_answersheet_2.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                viewHolder.item_answersheet_2.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 3) {
                ExerciseQuestion.RealQuestion realQuestion = allbean.get(2);
                viewHolder.item_answersheet_3.setVisibility(View.VISIBLE);
                viewHolder.item_answersheet_3.setText(realQuestion.getFlagposition() + "");
                if (isanswer(realQuestion)) {
                    viewHolder.item_answersheet_3.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);//已答背景
                    viewHolder.item_answersheet_3.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.item_answersheet_3.setBackgroundResource(R.drawable.corners_white_bg_round20_line);//未答背景
                    viewHolder.item_answersheet_3.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                viewHolder.item_answersheet_3.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 4) {
                ExerciseQuestion.RealQuestion realQuestion = allbean.get(3);
                viewHolder.item_answersheet_4.setVisibility(View.VISIBLE);
                viewHolder.item_answersheet_4.setText(realQuestion.getFlagposition() + "");
                if (isanswer(realQuestion)) {
                    viewHolder.item_answersheet_4.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);//已答背景
                    viewHolder.item_answersheet_4.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.item_answersheet_4.setBackgroundResource(R.drawable.corners_white_bg_round20_line);//未答背景
                    viewHolder.item_answersheet_4.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                viewHolder.item_answersheet_4.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 5) {
                ExerciseQuestion.RealQuestion realQuestion = allbean.get(4);
                viewHolder.item_answersheet_5.setVisibility(View.VISIBLE);
                viewHolder.item_answersheet_5.setText(realQuestion.getFlagposition() + "");
                if (isanswer(realQuestion)) {
                    viewHolder.item_answersheet_5.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);//已答背景
                    viewHolder.item_answersheet_5.setTextColor(getResources().getColor(R.color.white));
                } else {
                    viewHolder.item_answersheet_5.setBackgroundResource(R.drawable.corners_white_bg_round20_line);//未答背景
                    viewHolder.item_answersheet_5.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                viewHolder.item_answersheet_5.setVisibility(View.INVISIBLE);
            }
            // Tapping a cell sends its question's id back with result code 100 and closes the
            // sheet. The listener is replaced on every bind, so a recycled row never points at an
            // earlier page.
            viewHolder.item_answersheet_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // allbean.get(0) is looked up when the tap happens, not when the row is bound.
                    intent.putExtra("qid", allbean.get(0).getId());
                    setResult(100, intent);
                    finish();
                }
            });

            viewHolder.item_answersheet_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(1).getId());
                    setResult(100, intent);
                    finish();
                }
            });

            viewHolder.item_answersheet_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(2).getId());
                    setResult(100, intent);
                    finish();
                }
            });

            viewHolder.item_answersheet_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(3).getId());
                    setResult(100, intent);
                    finish();
                }
            });

            viewHolder.item_answersheet_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(4).getId());
                    setResult(100, intent);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Holds the five number cells, item_answersheet_1 to item_answersheet_5. These match the
         * page size of 5 used in initdata.
         */
        class ViewHolder {
            TextView item_answersheet_1;
            TextView item_answersheet_2;

            TextView item_answersheet_3;
            TextView item_answersheet_4;

            TextView item_answersheet_5;
        }
    }

}
