/*
 * Shows the result report for a finished practice test: the score, a circular percentage of the
 * total available marks, and an answer sheet of numbered cells, each coloured by whether that
 * question was answered correctly, answered wrongly or left unanswered. initdata sums the question
 * marks and groups the questions by type string "0" to "7". It numbers them in one running
 * sequence in that type order and cuts each group into rows of six with fenye, filling allshow.
 * TypeAdapter then draws one block per type group, and each block holds a nested Adapter that
 * draws rows of up to six cells, each judged by isRight. The redo and view-analysis buttons
 * confirm with a dialog, then notify the practice-test screen through a broadcast carrying "type"
 * 1 or 2 and close this screen. For redo, the server request in repeatzuoti must succeed first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion.RealQuestion;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion.RealQuestionOption;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.CircularProgressView;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoExercisePracticeTestReportActivity extends BaseActivity {

    ImageView back;
    CircularProgressView circularProgress;
    LinearLayout layout_chongzuo, layout_kanjiexi;

    TextView tv_score;
    NoScrollListView listview;
    String TAG = "DoExercisePracticeTestReportActivity";


    /**
     * Score as passed in the "fenshu" extra; it is displayed as text and parsed as a number for
     * the progress percentage.
     */
    String fenshu = "";
    /**
     * Paper id from the intent, sent as the "id" parameter when the user asks to redo the test.
     */
    String examinationpaperid = "";
    /**
     * Serialized question set from the intent; initdata reads its question list without a null
     * check, so the extra must be present.
     */
    ExerciseQuestion exerciseQuestion=null;
    /**
     * Three levels: one entry per non-empty type group, then rows of at most six questions, then
     * the questions themselves; filled once by initdata and read by TypeAdapter.
     */
    List<List<List<RealQuestion>>> allshow = new ArrayList<>();
    /**
     * Replaced in initdata by the question list of exerciseQuestion; the empty list only stands
     * until then.
     */
    List<RealQuestion> realQuestions = new ArrayList<>();

    /**
     * Reads allshow each time it renders, so it is only attached to the list after allshow is
     * filled.
     */
    TypeAdapter typeAdapter = new TypeAdapter();

    /**
     * Copies the three intent extras into fields before initview(), since the data setup reads
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_practice_test_report);
        fenshu = getIntent().getStringExtra("fenshu");
        examinationpaperid = getIntent().getStringExtra("examinationpaperid");
        exerciseQuestion  = (ExerciseQuestion) getIntent().getSerializableExtra("exerciseQuestion");
        initview();

    }


    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        layout_chongzuo = findViewById(R.id.layout_chongzuo);
        layout_kanjiexi = findViewById(R.id.layout_kanjiexi);
        listview = findViewById(R.id.listview);
        circularProgress = findViewById(R.id.circularProgress);
        tv_score = findViewById(R.id.tv_score);
    }

    @Override
    public void initListener() {
        // The activity is the listener for all three views; onClick tells them apart by view id.
        back.setOnClickListener(this);
        layout_chongzuo.setOnClickListener(this);
        layout_kanjiexi.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // A missing or empty score is shown as "0" and lets the percentage parse below succeed.
        if (fenshu==null||TextUtils.isEmpty(fenshu)){
            fenshu="0";
        }
        tv_score.setText(""+fenshu);

        realQuestions = exerciseQuestion.getRealQuestions();

        // Total available marks; a mark that fails to parse counts as 0 and the loop carries on.
        int mark=0;
        for (int i = 0; i < realQuestions.size(); i++) {
            String s = realQuestions.get(i).getMark();
            int ss=0;
            try {
                ss= Integer.parseInt(s);
            }catch (Exception e){
                e.printStackTrace();
            }
            mark=mark+ss;
        }

        // Score as a percentage of the total marks, truncated to int: a score of 45 out of 60
        // marks gives 45*100/60 = 75.0, so progress 75.
        double  per = Double.parseDouble(fenshu)*100/mark;
        circularProgress.setProgress((int) per, 10);




        // One bucket per known type string; a question whose type matches none of "0" to "7" lands
        // in no bucket and appears nowhere on the sheet.
        List<RealQuestion> realQuestions0 = new ArrayList<>();
        List<RealQuestion> realQuestions1 = new ArrayList<>();
        List<RealQuestion> realQuestions2 = new ArrayList<>();
        List<RealQuestion> realQuestions3 = new ArrayList<>();
        List<RealQuestion> realQuestions4 = new ArrayList<>();
        List<RealQuestion> realQuestions5 = new ArrayList<>();
        List<RealQuestion> realQuestions6 = new ArrayList<>();
        List<RealQuestion> realQuestions7 = new ArrayList<>();
        for (int i = 0; i < realQuestions.size(); i++) {
            if (realQuestions.get(i).getType().equalsIgnoreCase("0")) {
                realQuestions0.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("1")) {
                realQuestions1.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("2")) {
                realQuestions2.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("3")) {
                realQuestions3.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("4")) {
                realQuestions4.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("5")) {
                realQuestions5.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("6")) {
                realQuestions6.add(realQuestions.get(i));
            }
            if (realQuestions.get(i).getType().equalsIgnoreCase("7")) {
                realQuestions7.add(realQuestions.get(i));
            }
        }


        // Gives every question a 1-based number that runs on across the groups in type order: with
        // three type-0 and two type-1 questions, the type-0 ones get 1, 2, 3 and the type-1 ones
        // 4, 5. Each count starts at the combined size of the earlier groups.
        int count0 = 0;
        for (int i = 0; i < realQuestions0.size(); i++) {
            count0++;
            realQuestions0.get(i).setFlagposition(count0 + 0);
        }
        int count1 = 0 + realQuestions0.size();
        for (int i = 0; i < realQuestions1.size(); i++) {
            count1++;
            realQuestions1.get(i).setFlagposition(count1);
        }
        int count2 = 0 + realQuestions0.size() + realQuestions1.size();
        for (int i = 0; i < realQuestions2.size(); i++) {
            count2++;
            realQuestions2.get(i).setFlagposition(count2);
        }
        int count3 = 0 + realQuestions0.size() + realQuestions1.size() + realQuestions2.size();
        for (int i = 0; i < realQuestions3.size(); i++) {
            count3++;
            realQuestions3.get(i).setFlagposition(count3);
        }
        int count4 = 0 + realQuestions0.size() + realQuestions1.size() + realQuestions2.size() + realQuestions3.size();
        for (int i = 0; i < realQuestions4.size(); i++) {
            count4++;
            realQuestions4.get(i).setFlagposition(count4);
        }
        int count5 = 0 + realQuestions0.size() + realQuestions1.size() + realQuestions2.size() + realQuestions3.size() + realQuestions4.size();
        for (int i = 0; i < realQuestions5.size(); i++) {
            count5++;
            realQuestions5.get(i).setFlagposition(count5);
        }
        int count6 = 0 + realQuestions0.size() + realQuestions1.size() + realQuestions2.size() + realQuestions3.size() + realQuestions4.size() + realQuestions5.size();
        for (int i = 0; i < realQuestions6.size(); i++) {
            count6++;
            realQuestions6.get(i).setFlagposition(count6);
        }
        int count7 = 0 + realQuestions0.size() + realQuestions1.size() + realQuestions2.size() + realQuestions3.size() + realQuestions4.size() + realQuestions5.size() + realQuestions6.size();
        for (int i = 0; i < realQuestions7.size(); i++) {
            count7++;
            realQuestions7.get(i).setFlagposition(count7);
        }

        // Only non-empty groups are added, so every entry of allshow has at least one row, and
        // every row has at least one question.
        if (realQuestions0.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions0, 6);
            allshow.add(fenye);
        }
        if (realQuestions1.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions1, 6);
            allshow.add(fenye);
        }
        if (realQuestions2.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions2, 6);
            allshow.add(fenye);
        }
        if (realQuestions3.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions3, 6);
            allshow.add(fenye);
        }
        if (realQuestions4.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions4, 6);
            allshow.add(fenye);
        }
        if (realQuestions5.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions5, 6);
            allshow.add(fenye);
        }
        if (realQuestions6.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions6, 6);
            allshow.add(fenye);
        }
        if (realQuestions7.size() > 0) {
            List<List<RealQuestion>> fenye = fenye(realQuestions7, 6);
            allshow.add(fenye);
        }
        // Attached last, so the first render already sees the complete allshow.
        listview.setAdapter(typeAdapter);
    }



    /**
     * Returns 0 when no answer was given, 1 when the answer equals the stored result ignoring
     * case, and 2 otherwise. It returns 2 also when there is an answer but no stored result.
     */
    int isRight(RealQuestion realQuestion) {
        String type = realQuestion.getType();
        String useranswer = "";


        // For types 0, 1 and 4 the answer is built from the options: the select value of each
        // option whose alreadyselect is non-empty is concatenated in option order.
        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1") || type.equalsIgnoreCase("4")) {
            List<RealQuestionOption> option = realQuestion.getOption();
            String alreadyselect = "";
            for (int i = 0; i < option.size(); i++) {
                if (!TextUtils.isEmpty(option.get(i).getAlreadyselect())) {
                    alreadyselect = alreadyselect + option.get(i).getSelect();
                }
            }
            // Puts a comma between each character of the concatenated selections, so options A and
            // C selected give "AC" and then "A,C"; the stored result has to use that same form to
            // count as correct.
            useranswer = "";
            for (int i = 0; i < alreadyselect.length(); i++) {
                char c = alreadyselect.charAt(i);
                if (i == alreadyselect.length() - 1) {
                    useranswer = useranswer + c ;
                } else {
                    useranswer = useranswer + c + ",";
                }
            }
        } else {
            // Other types compare the free-text answer kept on the question.
            useranswer = realQuestion.getUseranswer();
        }
        if (!TextUtils.isEmpty(useranswer)) {
            String result = realQuestion.getResult();
            if (result != null && !TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase(useranswer)) {
                    return 1;
                } else {
                    return 2;
                }
            }
            return 2;
        }
        return 0;
    }



    @Override
    public void onClick(View v) {
        // back just closes; the other two buttons only act after the user confirms in a dialog.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.layout_chongzuo:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定重新做题吗？");
                // Confirming runs the server request; the screen stays open until that request
                // succeeds.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                     repeatzuoti();
                     }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
            case R.id.layout_kanjiexi:

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("提示");
                builder1.setMessage("您确定查看解析吗？");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Broadcast with "type" 2 on the practice-test action, then this screen
                        // closes.
                        Intent intent = new Intent();
                        intent.putExtra("type",2);
                        intent.setAction(Constant.PracticeTestBroadcast);
                        sendBroadcast(intent);
                        finish();
                    }
                });
                builder1.setNegativeButton("取消", null);
                builder1.show();
                break;
        }
    }


    /**
     * Outer list adapter with one item per type group in allshow; each item is a heading plus a
     * nested list of that group's rows.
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates a new row only when there is no recycled view; recycled views keep
                // their looked-up children in the tag.
                convertView = LayoutInflater.from(DoExercisePracticeTestReportActivity.this).inflate(R.layout.item_answersheetpracticetest_report, null);
                holder.item_answersheetpracticetest_type = convertView.findViewById(R.id.item_answersheetpracticetest_type);
                holder.item_answersheetpracticetest_list = convertView.findViewById(R.id.item_answersheetpracticetest_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            List<List<RealQuestion>> lists = allshow.get(position);
            // The heading comes from the type of the first question in the first row, which exists
            // because only non-empty groups were added to allshow.
            String type = lists.get(0).get(0).getType();
            if (type.equalsIgnoreCase("0")) {
                holder.item_answersheetpracticetest_type.setText("单选题");
            } else if (type.equalsIgnoreCase("1")) {
                holder.item_answersheetpracticetest_type.setText("多选题");
            } else if (type.equalsIgnoreCase("2")) {
                holder.item_answersheetpracticetest_type.setText("名词解释题");
            } else if (type.equalsIgnoreCase("3")) {
                holder.item_answersheetpracticetest_type.setText("简答题");
            } else if (type.equalsIgnoreCase("4")) {
                holder.item_answersheetpracticetest_type.setText("判断题");
            } else if (type.equalsIgnoreCase("5")) {
                holder.item_answersheetpracticetest_type.setText("论述题");
            } else if (type.equalsIgnoreCase("6")) {
                holder.item_answersheetpracticetest_type.setText("完型补文");
            } else if (type.equalsIgnoreCase("7")) {
                holder.item_answersheetpracticetest_type.setText("作文");
            }
            // A fresh inner adapter is set on every bind, so a recycled row always shows the rows
            // of the current group.
            holder.item_answersheetpracticetest_list.setAdapter(new Adapter(lists));
            return convertView;
        }

        class ViewHolder {
            TextView item_answersheetpracticetest_type;
            NoScrollListView item_answersheetpracticetest_list;
        }

    }

    /**
     * Inner list adapter for one type group; each item is a row of at most six questions drawn
     * into six fixed cells.
     */
    class Adapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument; the rows are the subList views made by fenye.
         */
        List<List<RealQuestion>> all = new ArrayList<>();

        public Adapter(List<List<RealQuestion>> all) {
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Each row layout has exactly six cells, which matches the page size of 6 passed
                // to fenye.
                convertView = LayoutInflater.from(DoExercisePracticeTestReportActivity.this).inflate(R.layout.item_answer_report_sheet, null);
                holder.item_answersheet_1 = convertView.findViewById(R.id.item_answersheet_1);
                holder.item_answersheet_2 = convertView.findViewById(R.id.item_answersheet_2);
                holder.item_answersheet_3 = convertView.findViewById(R.id.item_answersheet_3);
                holder.item_answersheet_4 = convertView.findViewById(R.id.item_answersheet_4);
                holder.item_answersheet_5 = convertView.findViewById(R.id.item_answersheet_5);
                holder.item_answersheet_6 = convertView.findViewById(R.id.item_answersheet_6);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cells beyond the row's size are made INVISIBLE rather than GONE, so a short last row
            // keeps its cells lined up under the full rows above.
            List<RealQuestion> realQuestions = all.get(position);
            // Each cell shows the running question number from initdata and takes its colours from
            // isRight: grey text on an outlined background for unanswered, white text on one of
            // two filled backgrounds for right or wrong.
            if (realQuestions.size() >= 1) {
                RealQuestion realQuestion = realQuestions.get(0);
                holder.item_answersheet_1.setVisibility(View.VISIBLE);
                holder.item_answersheet_1.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_1.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_1.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_1.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_1.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_1.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_1.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_1.setVisibility(View.INVISIBLE);
            }

            // Same handling as the first cell, for the second question of the row.
            if (realQuestions.size() >= 2) {
                RealQuestion realQuestion = realQuestions.get(1);
                holder.item_answersheet_2.setVisibility(View.VISIBLE);
                holder.item_answersheet_2.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_2.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_2.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_2.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_2.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_2.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_2.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_2.setVisibility(View.INVISIBLE);
            }

            // Third cell, same rules.
            if (realQuestions.size() >= 3) {
                RealQuestion realQuestion = realQuestions.get(2);
                holder.item_answersheet_3.setVisibility(View.VISIBLE);
                holder.item_answersheet_3.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_3.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_3.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_3.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_3.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_3.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_3.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_3.setVisibility(View.INVISIBLE);
            }
            // Fourth cell, same rules.
            if (realQuestions.size() >= 4) {
                RealQuestion realQuestion = realQuestions.get(3);
                holder.item_answersheet_4.setVisibility(View.VISIBLE);
                holder.item_answersheet_4.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_4.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_4.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_4.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_4.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_4.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_4.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_4.setVisibility(View.INVISIBLE);
            }
            // Fifth cell, same rules.
            if (realQuestions.size() >= 5) {
                RealQuestion realQuestion = realQuestions.get(4);
                holder.item_answersheet_5.setVisibility(View.VISIBLE);
                holder.item_answersheet_5.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_5.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_5.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_5.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_5.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_5.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_5.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_5.setVisibility(View.INVISIBLE);
            }
            // Sixth cell, same rules; it is the last, as rows never hold more than six.
            if (realQuestions.size() >= 6) {
                RealQuestion realQuestion = realQuestions.get(5);
                holder.item_answersheet_6.setVisibility(View.VISIBLE);
                holder.item_answersheet_6.setText("" + realQuestion.getFlagposition());
                int right = isRight(realQuestion);//0：未回答 1：正确 2错误
                if (right == 0) {
                    holder.item_answersheet_6.setTextColor(getResources().getColor(R.color.col_147));
                    holder.item_answersheet_6.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                } else if (right == 1) {
                    holder.item_answersheet_6.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_6.setBackgroundResource(R.drawable.corners_44_199_105_bg_round20);
                } else {
                    holder.item_answersheet_6.setTextColor(getResources().getColor(R.color.white));
                    holder.item_answersheet_6.setBackgroundResource(R.drawable.corners_255_74_74_bg_round20);
                }
            } else {
                holder.item_answersheet_6.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView item_answersheet_1, item_answersheet_2, item_answersheet_3, item_answersheet_4, item_answersheet_5, item_answersheet_6;
        }

    }
    /**
     * Splits a list into consecutive pages of pageSize, the last page holding the remainder;
     * pageSize must be positive. With 14 items and size 6 it gives [0,6), [6,12), [12,14); an
     * empty list gives no pages. The pages are subList views backed by the given list.
     */
    public static List<List<RealQuestion>> fenye(List<RealQuestion> list, int pageSize) {
        List<List<RealQuestion>> all = new ArrayList<>();
        int s = list.size();
        // a is the remainder and b the page count: 14 items give a = 2 and b = 3; 12 items give a
        // = 0 and b = 2.
        int a = s % pageSize;
        int b = 0;

        //有余数时总页数加一
        if (a > 0) {
            b = s / pageSize + 1;
        } else {
            b = s / pageSize;
        }

        // When a is 0 every page is full; otherwise only page b stops at s instead of pageSize*i,
        // which would go past the end of the list.
        for (int i = 1; i <= b; i++) {
            if (a == 0) {
                //平均每页有几个   从0下标开始
                all.add(list.subList((i - 1) * pageSize, pageSize * i));
            } else {
                //最后一页
                if (i == b) {
                    all.add(list.subList((i - 1) * pageSize, s));
                } else {
                    all.add(list.subList((i - 1) * pageSize, pageSize * i));
                }
            }
        }
        return all;
    }


    /**
     * Asks the server to reset this paper for the user. Only on a matching reply does it reset the
     * shared practice-test state and tell the practice-test screen to start over.
     */
    void repeatzuoti(){
        // Without a network the toast is shown and no request or loading dialog is started.
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");

        String id = examinationpaperid;
        // The user id comes from the stored preference "id", or an empty string if none is stored.
        String uid = (String) SharedPreferencesUtil.getData("id", "");
        Log.e(TAG, "id  " + id);
        Log.e(TAG, "uid  " + uid);
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("uid", uid);
        // Form parameters: "id" is the paper id and "uid" the user id.
        Xutils3Utils.POST("http://exam-server.example/online/questions/save/answer_rel/", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_rel   " + result);
                // Success is decided only by comparing the reply body, ignoring case, with a fixed
                // string; any other body shows the failure toast and keeps this screen open.
                if (result.equalsIgnoreCase("ture")) {
                    // The practice-test activity's static mode is set and the stored answers are
                    // replaced by an empty list before the broadcast, so the redo starts with no
                    // earlier answers.
                    DoExercisePracticeTestActivity.ZuoTiType = 1;
                    ContextUtil.allQuestionAnswerPracticeTest = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.putExtra("type",1);
                    intent.setAction(Constant.PracticeTestBroadcast);
                    sendBroadcast(intent);
                    finish();

                } else {
                    showToast("加载失败");
                }
            }

            // A request error shows the failure toast and closes the loading dialog.
            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败");
                dismissProgressDialog();
            }

            // The loading dialog is also closed here, after success or error.
            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
}
