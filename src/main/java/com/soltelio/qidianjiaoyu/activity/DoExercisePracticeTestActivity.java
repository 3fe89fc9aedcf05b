/*
 * Runs a practice-test session one question at a time. The question list comes from the launching
 * Intent, and loadquestion shows the question at the 1-based position questions_answer. The
 * previous, next and answer-sheet buttons save the current answer before they move: choice answers
 * go into each option's alreadyselect flag and text answers into the question's useranswer, so
 * userselect can be rebuilt from those beans when a question is shown again. In exam mode
 * (ZuoTiType 1) answers are posted to the server and copied into a shared list, while in analysis
 * mode (ZuoTiType 2) they are compared locally with the correct result. A broadcast or the
 * answer-sheet result can clear all answers or switch modes, and after the last question the
 * server grades the paper and the report screen opens.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion;
import com.soltelio.qidianjiaoyu.bean.QuestionAnswerPracticeTest;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoDragSeekBar;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习 模考 -- 开始做题
 */
public class DoExercisePracticeTestActivity extends BaseActivity {

    String TAG = "DoExercisePracticeTestActivity";
    ImageView back;
    TextView tv_title;

    /**
     * Shows progress only; findviewWithId disables it so the user cannot drag it to change
     * question.
     */
    NoDragSeekBar doexercise_seekbar;
    TextView tv_current;
    TextView tv_allcount;

    /**
     * Renders the question's optional HTML text and is hidden when that text is empty; JavaScript
     * is turned on for it in loadquestion so imgReset can run.
     */
    WebView tv_questiontext;

    TextView tv_questiontitle;

    LinearLayout layout_0;
    /**
     * Lists the options for choice types 0, 1 and 4; for the other types layout_0_et is shown
     * instead and this list is hidden.
     */
    NoScrollListView layout_0_listview;
    EditText layout_0_et;

    TextView tv_jiexi;
    TextView tv_jiucuo;

    /**
     * Holds the analysis and correction area, shown only when ZuoTiType is not 1.
     */
    LinearLayout layout_jiexijiucuo;
    LinearLayout layout_jiexi;
    TextView tv_jiexi_text;

    LinearLayout layout_rightanswer; //正确答案
    TextView tv_result; //回答正确  回答错误
    TextView tv_rightselect; //正确答案选项
    TextView tv_yourselect_text;
    TextView tv_yourselect; //你的选项

    TextView tv_jiucuo2;

    /**
     * Paper taken from the launching Intent; its questions_answer value sets the starting
     * position, and the whole object is passed to the answer sheet and the report screen.
     */
    ExerciseQuestion exerciseQuestion = null;
    /**
     * 1-based position of the shown question, so the current bean is
     * realQuestions.get(questions_answer - 1). Example: a paper whose questions_answer is 3 starts
     * here at 4 and opens the fourth question.
     */
    public int questions_answer = 0;
    /**
     * Total used for the counter, the seekbar maximum and the decision between moving on and
     * submitting.
     */
    public int questions_count = 0;
    SelectAdapter selectAdapter = new SelectAdapter();

    /**
     * Paper id from the Intent; submitpracticetest appends it to the grading request path and it
     * is passed on to the next screens.
     */
    String examinationpaperid = "";

    List<ExerciseQuestion.RealQuestion> realQuestions = new ArrayList<>();
    /**
     * Question currently shown; loadquestion keeps the previous value when no question matches the
     * requested id.
     */
    ExerciseQuestion.RealQuestion question = null;

    /**
     * Type code of the current question as a string: the file's own comments mark 0 as single
     * choice, 1 as multiple choice and 4 as true/false, while 2, 3, 5, 6 and 7 take typed text.
     */
    String questiontype = "";
    /**
     * Analysis HTML of the current question; the locals named answer in the option loops of
     * onClick hide this field.
     */
    String answer = "";
    /**
     * Correct answer of the current question, set to "" when missing; for multiple choice it is
     * split on commas, so a value such as "A,C" is expected.
     */
    String result = "";
    /**
     * Working answer for the shown question: letters joined with commas such as "A,C" after
     * loadquestion, bare letters such as "AC" after multiple-choice toggles, or the typed text for
     * text types.
     */
    String userselect = "";

    /**
     * List the option adapter reads on every call; loadquestion swaps it for the current
     * question's options and must call notifyDataSetChanged after each swap.
     */
    List<ExerciseQuestion.RealQuestionOption> option = new ArrayList<>();

    /**
     * Receives the reset and analysis-mode broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    PracticeTestBroadcast practiceTestBroadcast = new PracticeTestBroadcast();

    LinearLayout layout_last;
    LinearLayout layout_next;
    TextView tv_next;

    /**
     * Answer-sheet button; it saves the current answer and opens AnswerSheetPracticeTestActivity
     * with request code 100.
     */
    LinearLayout layout_datika;

    /**
     * 坐题模式 1  考试模式
     * 坐题模式 2  解析模式
     */
    public static int ZuoTiType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_practice_test);

        // Registration is paired with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as this activity.
        registerReceiver(practiceTestBroadcast, new IntentFilter(Constant.PracticeTestBroadcast));

        // The paper must arrive as a Serializable extra; realQuestions then refers to the list
        // returned by getRealQuestions, so flags and answers set on its beans also change
        // exerciseQuestion.
        exerciseQuestion = (ExerciseQuestion) getIntent().getSerializableExtra("exerciseQuestion");
        examinationpaperid = getIntent().getStringExtra("examinationpaperid");
        realQuestions = exerciseQuestion.getRealQuestions();

        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);

        doexercise_seekbar = findViewById(R.id.doexercise_seekbar);
        tv_current = findViewById(R.id.tv_current);
        tv_allcount = findViewById(R.id.tv_allcount);

        tv_questiontext = findViewById(R.id.tv_questiontext);

        tv_questiontitle = findViewById(R.id.tv_questiontitle);

        layout_0 = findViewById(R.id.layout_0);
        layout_0_listview = findViewById(R.id.layout_0_listview);
        layout_0_et = findViewById(R.id.layout_0_et);

        tv_jiexi = findViewById(R.id.tv_jiexi);
        tv_jiucuo = findViewById(R.id.tv_jiucuo);

        layout_jiexijiucuo = findViewById(R.id.layout_jiexijiucuo);
        layout_jiexi = findViewById(R.id.layout_jiexi);
        layout_rightanswer = findViewById(R.id.layout_rightanswer);

        tv_result = findViewById(R.id.tv_result);
        tv_rightselect = findViewById(R.id.tv_rightselect);

        tv_yourselect_text = findViewById(R.id.tv_yourselect_text);
        tv_yourselect = findViewById(R.id.tv_yourselect);


        tv_jiexi_text = findViewById(R.id.tv_jiexi_text);

        tv_jiucuo2 = findViewById(R.id.tv_jiucuo2);

        layout_last = findViewById(R.id.layout_last);
        layout_next = findViewById(R.id.layout_next);
        tv_next = findViewById(R.id.tv_next);

        layout_datika = findViewById(R.id.layout_datika);

        // Disabling the bar keeps it as a read-only progress display.
        doexercise_seekbar.setClickable(false);
        doexercise_seekbar.setEnabled(false);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_jiexi.setOnClickListener(this);
        layout_last.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        layout_datika.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The adapter reads the option field, which stays empty until loadquestion fills it for a
        // choice question.
        layout_0_listview.setAdapter(selectAdapter);

        tv_title.setText("" + exerciseQuestion.getExamination().getName());

        // The stored count of answered questions plus one gives the first unanswered position; for
        // example, 0 answered gives position 1.
        questions_answer = exerciseQuestion.getQuestions_answer() + 1;
        questions_count = exerciseQuestion.getQuestions_count();

        Log.e(TAG, "questions_answer  " + questions_answer);
        Log.e(TAG, "questions_count  " + questions_count);

        // Loads by id the question at 0-based index questions_answer - 1.
        loadquestion(realQuestions.get(questions_answer - 1).getId());
    }

    @Override
    public void onClick(View view) {
        // Each navigation button first saves the shown answer: choice types copy userselect into
        // the options' alreadyselect flags, and text types read the box, post it, store it on the
        // bean and record it. Then the button moves or opens the answer sheet.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.layout_datika:

                // Clears every option's flag, then flags each option whose letter matches a
                // character of userselect, ignoring case. Example: userselect "A,C" flags A and C.
                // When userselect is empty the loops are skipped and the earlier flags stay.
                if (questiontype.equalsIgnoreCase("0")) {

                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                    /**
                     * 多选题
                     */
                } else if (questiontype.equalsIgnoreCase("1")) {
                    // Same flag sync for multiple choice; after toggles userselect holds bare
                    // letters such as "AC", which flag A and C.
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("2")) {
                    // In this branch types 2, 3 and 5 post the trimmed text even when it is empty
                    // and store it on the bean; RecordUserAnswer ignores an empty answer.
                    userselect = layout_0_et.getText().toString().trim();

                    submitzuoti(questiontype, question.getId(), userselect);

                    question.setUseranswer(userselect);
                    RecordUserAnswer(question.getId(), userselect);

                } else if (questiontype.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();

                    submitzuoti(questiontype, question.getId(), userselect);

                    question.setUseranswer(userselect);
                    RecordUserAnswer(question.getId(), userselect);

                } else if (questiontype.equalsIgnoreCase("4")) {
                    // True/false answers are saved through the same flag sync as single choice.
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("5")) {

                    userselect = layout_0_et.getText().toString().trim();

                    submitzuoti(questiontype, question.getId(), userselect);

                    question.setUseranswer(userselect);
                    RecordUserAnswer(question.getId(), userselect);

                } else if (questiontype.equalsIgnoreCase("6")) {
                    // Types 6 and 7 are posted and stored only when the trimmed text is non-empty,
                    // so an empty box leaves the earlier useranswer in place.
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);
                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                } else if (questiontype.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                }

                // The whole paper goes to the answer sheet; onActivityResult acts only on request
                // code 100 with result code 100.
                Intent intent2 = new Intent();
                intent2.putExtra("exerciseQuestion", exerciseQuestion);
                intent2.putExtra("examinationpaperid", examinationpaperid);
                intent2.setClass(this, AnswerSheetPracticeTestActivity.class);
                startActivityForResult(intent2, 100);

                break;
            case R.id.layout_last:

                // Saves the answer the same way as the next button, and here every text type is
                // posted and stored only when it is non-empty.
                if (questiontype.equalsIgnoreCase("0")) {

                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                    /**
                     * 多选题
                     */
                } else if (questiontype.equalsIgnoreCase("1")) {
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("2")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("4")) {
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("5")) {

                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("6")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                } else if (questiontype.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                }


                // Any earlier question has at least one question after it, so the label goes back
                // to next.
                tv_next.setText("下一题");

                // On question 1 nothing moves; otherwise the position drops by one and the
                // question at the new index questions_answer - 1 loads.
                if (questions_answer >= 2) {
                    questions_answer = questions_answer - 1;
                    loadquestion(realQuestions.get(questions_answer - 1).getId());
                }

                break;
            case R.id.layout_next:

                // Saves the answer before moving, as the other buttons do, with text types posted
                // only when non-empty.
                if (questiontype.equalsIgnoreCase("0")) {

                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                    /**
                     * 多选题
                     */
                } else if (questiontype.equalsIgnoreCase("1")) {
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("2")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);
                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("4")) {
                    if (!TextUtils.isEmpty(userselect)) {
                        List<ExerciseQuestion.RealQuestionOption> option = question.getOption();

                        for (int i = 0; i < option.size(); i++) {
                            option.get(i).setAlreadyselect("");
                        }

                        for (int i = 0; i < userselect.length(); i++) {
                            String answer = userselect.charAt(i) + "";
                            for (int j = 0; j < option.size(); j++) {
                                if (option.get(j).getSelect().equalsIgnoreCase(answer)) {
                                    option.get(j).setAlreadyselect("1");
                                }
                            }
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("5")) {

                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }

                } else if (questiontype.equalsIgnoreCase("6")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                } else if (questiontype.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();

                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti(questiontype, question.getId(), userselect);

                        question.setUseranswer(userselect);
                        RecordUserAnswer(question.getId(), userselect);
                    }
                }

                Log.e(TAG, "questions_answer " + questions_answer);
                Log.e(TAG, "questions_count " + questions_count);
                // The label is chosen from the position before stepping. Example with 10
                // questions: on question 9 the label becomes submit and question 10 loads;
                // pressing again on question 10 goes to the submit branch below.
                if (questions_answer >= questions_count - 1) {
                    tv_next.setText("提交");
                    Log.e(TAG, "questions_count 提交 ");
                } else {
                    tv_next.setText("下一题");
                    Log.e(TAG, "questions_count 下一题 ");
                }

                // Advances while the position is below the count; on the last question the paper
                // is submitted instead.
                if (questions_answer < questions_count) {
                    questions_answer = questions_answer + 1;
                    loadquestion(realQuestions.get(questions_answer - 1).getId());
                } else {
                    // When an answer is present, it is posted first and grading runs only after
                    // the server replies "1"; with no answer, grading starts at once.
                    if (!TextUtils.isEmpty(userselect)) {
                        submitzuoti_Submit(questiontype, question.getId(), userselect);
                    } else {
                        submitpracticetest();
                    }
                }

                break;
            case R.id.tv_jiexi:
                // question is null until the first load, so the analysis text is shown only after
                // a question exists.
                if (question != null) {
                    layout_jiexi.setVisibility(View.VISIBLE);
                    // The analysis HTML comes from getAnswer, the same value that is stored in the
                    // answer field.
                    tv_jiexi_text.setText(Html.fromHtml(question.getAnswer()));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The answer sheet returns result code 100 with a qid: "-1" clears every answer and
        // restarts at question 1, and any other value jumps to that question.
        if (requestCode == 100 && resultCode == 100) {
            if (intent != null) {

                String qid = intent.getStringExtra("qid");

                Log.e(TAG, "dumpqid  " + qid);

                if (!qid.equalsIgnoreCase("-1")) {
                    Log.e(TAG, "dumpqid  " + qid);


                    // Finds the 1-based position of qid; if no id matches, questions_answer keeps
                    // its old value and loadquestion also keeps the current question.
                    for (int i = 0; i < realQuestions.size(); i++) {
                        if (realQuestions.get(i).getId().equalsIgnoreCase(qid)) {
                            questions_answer = i + 1;
                            break;
                        }
                    }

                    loadquestion(qid);
                } else {

                    // Clears the working answer, every option flag of the choice questions and
                    // every useranswer of the other types, the same reset the broadcast does for
                    // type 1.
                    userselect = "";

                    for (int i = 0; i < realQuestions.size(); i++) {

                        String type = realQuestions.get(i).getType();
                        /**
                         * 单选题  多选题  判断题
                         */
                        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1") || type.equalsIgnoreCase("4")) {
                            List<ExerciseQuestion.RealQuestionOption> options = realQuestions.get(i).getOption();
                            for (int j = 0; j < options.size(); j++) {
                                options.get(j).setAlreadyselect("");
                            }
                        } else {
                            realQuestions.get(i).setUseranswer("");
                        }
                    }

                    // Setting the stored count to 0 makes the position 1 through the same plus-one
                    // rule used in initdata.
                    exerciseQuestion.setQuestions_answer(0);
                    questions_answer = exerciseQuestion.getQuestions_answer() + 1;

                    questions_count = exerciseQuestion.getQuestions_count();

                    Log.e(TAG, "questions_answer  " + questions_answer);
                    Log.e(TAG, "questions_count  " + questions_count);

                    // An empty id makes loadquestion pick realQuestions.get(0).
                    loadquestion("");

                }


            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Inserts or updates the answer for a question id in the shared list
     * ContextUtil.allQuestionAnswerPracticeTest, only in exam mode and only for non-empty answers.
     */
    void RecordUserAnswer(String questionid, String answer) {

        if (!TextUtils.isEmpty(answer)) {

            if (ZuoTiType == 1) {

                Log.e(TAG, "记录做题 questionid " + questionid + " " + answer);

                // The first pass only checks whether the id is present; the second updates the
                // first matching entry, so with duplicate ids only the first entry changes.
                boolean isContains = false;

                List<QuestionAnswerPracticeTest> allQuestionAnswerPracticeTests = ContextUtil.allQuestionAnswerPracticeTest;
                for (QuestionAnswerPracticeTest questionAnswerPracticeTest : allQuestionAnswerPracticeTests) {
                    if (questionAnswerPracticeTest.getQuestionid().equalsIgnoreCase(questionid)) {
                        isContains = true;
                    }
                }

                if (isContains) {
                    for (QuestionAnswerPracticeTest questionAnswerPracticeTest : allQuestionAnswerPracticeTests) {
                        if (questionAnswerPracticeTest.getQuestionid().equalsIgnoreCase(questionid)) {
                            questionAnswerPracticeTest.setAnswer(answer);
                            break;
                        }
                    }
                } else {
                    // An id seen for the first time gets a new entry at the end of the shared
                    // list.
                    QuestionAnswerPracticeTest questionAnswerPracticeTest = new QuestionAnswerPracticeTest();
                    questionAnswerPracticeTest.setQuestionid(questionid);
                    questionAnswerPracticeTest.setAnswer(answer);
                    allQuestionAnswerPracticeTests.add(questionAnswerPracticeTest);
                    // The field is assigned the same list it was read from, so the addition is
                    // already visible through it.
                    ContextUtil.allQuestionAnswerPracticeTest = allQuestionAnswerPracticeTests;
                }
            }


        }
    }

    /**
     * Shows the question with the given id, where an empty id means the first. It updates the
     * counter and seekbar, rebuilds userselect from the bean, shows the mode-specific feedback and
     * switches between the option list and the text box.
     */
    void loadquestion(String id) {

        Log.e(TAG, "questionid  " + id);
        Log.e(TAG, "questions_answer  " + questions_answer);

        // Hides the previous question's verdict and analysis; analysis mode shows them again
        // further down.
        layout_rightanswer.setVisibility(View.GONE);
        layout_jiexi.setVisibility(View.GONE);


        tv_current.setText("" + questions_answer);
        tv_allcount.setText("/" + questions_count);

        // Example: question 1 of 10 sets progress 2 and maximum 11.
        doexercise_seekbar.setProgress(questions_answer + 1);
        doexercise_seekbar.setMax(questions_count + 1);

        if (TextUtils.isEmpty(id)) {
            question = realQuestions.get(0);
        } else {
            // The scan does not stop at a match, so the last question with a matching id wins;
            // with no match, question keeps its previous value.
            for (ExerciseQuestion.RealQuestion realquestion : realQuestions) {
                if (realquestion.getId().equalsIgnoreCase(id)) {
                    question = realquestion;
                }
            }
        }

        if (question != null) {
            // userselect is rebuilt from the bean so the previous question's answer does not carry
            // over.
            userselect = "";
            questiontype = question.getType();

            String name = question.getName(); //问题
            String mark = question.getMark(); //分数
            String type_name = question.getType_name(); //类型
            String text = question.getText();

            if (TextUtils.isEmpty(text)) {
                tv_questiontext.setVisibility(View.GONE);
            } else {
                tv_questiontext.setVisibility(View.VISIBLE);
                // JavaScript is enabled so the script in imgReset can run once MyWebViewClient
                // sees the page finish loading.
                tv_questiontext.getSettings().setJavaScriptEnabled(true);
                tv_questiontext.setWebViewClient(new DoExercisePracticeTestActivity.MyWebViewClient());

                // The HTML is loaded with a null base URL, so it is rendered as given.
                tv_questiontext.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            }

            // Builds the title as a blue prefix followed by the position and the text. Example:
            // type_name T, mark 2, position 3 and name N give "[T 2分] 3.N".
            String questionstr = "<font color='#4588F1'>[" + type_name + " " + mark + "分]</font> " + questions_answer + "." + name;

            tv_questiontitle.setText(Html.fromHtml(questionstr));

            answer = question.getAnswer(); //答案解析
            result = question.getResult(); //正确答案

            // A null or empty result becomes "", so the later equalsIgnoreCase and split calls get
            // a non-null string.
            if (result == null || TextUtils.isEmpty(result)) {
                result = "";
            }

            Log.e(TAG, "answer  " + answer);
            Log.e(TAG, "result  " + result);

            /**
             * 单选题  多选题  判断题
             */
            if (questiontype.equalsIgnoreCase("0") || questiontype.equalsIgnoreCase("1") || questiontype.equalsIgnoreCase("4")) {

                // Collects the letters of flagged options in list order, then joins them with
                // commas. Example: A and C flagged give "AC" and then "A,C".
                List<ExerciseQuestion.RealQuestionOption> options = question.getOption();
                for (int i = 0; i < options.size(); i++) {
                    String ishas = options.get(i).getAlreadyselect();
                    if (ishas != null && !TextUtils.isEmpty(ishas)) {
                        userselect = userselect + options.get(i).getSelect();
                    }
                }

                String selectanswer2 = "";
                for (int i = 0; i < userselect.length(); i++) {
                    char ca = userselect.charAt(i);

                    if (i == userselect.length() - 1) {
                        selectanswer2 = selectanswer2 + ca;
                    } else {
                        selectanswer2 = selectanswer2 + ca + ",";
                    }
                }

                userselect = selectanswer2;
            } else {
                // Text types restore the stored useranswer, and userselect stays "" when it is
                // empty.
                if (!TextUtils.isEmpty(question.getUseranswer())) {
                    userselect = question.getUseranswer();
                }
            }

            // Exam mode hides analysis and correction, while analysis mode shows the analysis at
            // once and, for choice types, the verdict.
            if (ZuoTiType == 1) {
                layout_jiexijiucuo.setVisibility(View.GONE);
            } else {
                layout_jiexijiucuo.setVisibility(View.VISIBLE);

                layout_jiexi.setVisibility(View.VISIBLE);

                tv_jiexi_text.setText(Html.fromHtml(question.getAnswer()));


                Log.e(TAG, "查看解析模式 result  " + result);
                Log.e(TAG, "查看解析模式 userselect  " + userselect);

                /**
                 * 单选题  多选题  判断题
                 */
                if (questiontype.equalsIgnoreCase("0") || questiontype.equalsIgnoreCase("1") || questiontype.equalsIgnoreCase("4")) {

                    layout_rightanswer.setVisibility(View.VISIBLE);
                    tv_rightselect.setText("" + result);

                    // The comparison is exact apart from letter case, so a multiple-choice answer
                    // "A,C" counts as right only when result is written in the same order and
                    // format.
                    if (result.equalsIgnoreCase(userselect)) {
                        tv_result.setText("√ 回答正确");
                        tv_result.setTextColor(getResources().getColor(R.color.col_43_192_138));

                        tv_yourselect_text.setTextColor(getResources().getColor(R.color.col_112));
                        tv_yourselect.setTextColor(getResources().getColor(R.color.col_112));
                        tv_yourselect.setText("" + result);
                    } else {
                        tv_result.setText("X 回答错误");
                        tv_result.setTextColor(getResources().getColor(R.color.red));

                        tv_yourselect_text.setTextColor(getResources().getColor(R.color.red));
                        tv_yourselect.setTextColor(getResources().getColor(R.color.red));
                        tv_yourselect.setText(userselect);
                    }

                } else {
                    layout_rightanswer.setVisibility(View.GONE);
                }

            }

            Log.e(TAG, "userselect  显示出来选项   " + userselect);
            Log.e(TAG, "questiontype  " + questiontype);

            // Each type shows either the option list or the text box inside layout_0.
            if (questiontype.equalsIgnoreCase("0")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);

                // The option field is replaced before notifying, because the adapter reads that
                // field on every call.
                option = question.getOption();
                selectAdapter.notifyDataSetChanged();
            } else if (questiontype.equalsIgnoreCase("1")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);

                option = question.getOption();
                selectAdapter.notifyDataSetChanged();
            } else if (questiontype.equalsIgnoreCase("2")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);

                // Text types put the restored answer back into the box, or "" when nothing was
                // stored.
                layout_0_et.setText(userselect);
            } else if (questiontype.equalsIgnoreCase("3")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);

                layout_0_et.setText(userselect);

            } else if (questiontype.equalsIgnoreCase("4")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);

                option = question.getOption();
                selectAdapter.notifyDataSetChanged();
            } else if (questiontype.equalsIgnoreCase("5")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (questiontype.equalsIgnoreCase("6")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (questiontype.equalsIgnoreCase("7")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            }

        }
    }

    /**
     * Injects a script that limits every image in the loaded HTML to the page width and scales its
     * height to match.
     */
    private void imgReset() {
        tv_questiontext.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    /**
     * Resizes images after each page load and keeps navigation from links inside this WebView.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成后，把图片缩放到页面宽度以内
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in the same WebView, and returning true tells WebView that the app
            // has handled it.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Posts one answer with its type, question id and user id read from the SharedPreferences key
     * "id", defaulting to "". With no network it shows a toast and returns, while the callers
     * still store the answer on the bean and in the shared list.
     */
    void submitzuoti(String type, String questionid, String answer) {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        Log.e(TAG, "questions_option_type  " + type);
        Log.e(TAG, "questions_id  " + questionid);
        Log.e(TAG, "questions_answer_input_all  " + answer);

        Map<String, String> map = new HashMap<>();
        map.put("questions_option_type", type);
        map.put("questions_id", questionid);
        map.put("questions_answer_input_all", answer);
        map.put("uid", (String) SharedPreferencesUtil.getData("id", ""));
        Xutils3Utils.POST("http://exam-service.example/bolearn_online/questions/save/answer_submitallapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_submitallapp   " + result);

                // A reply of "1" means the answer was saved; any other reply only shows a failure
                // toast, with no retry.
                if (result.equalsIgnoreCase("1")) {

                } else {
                    showToast("提交失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "questionssaveanswer_submitallapp   " + ex.toString());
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
     * Sends the same request as submitzuoti, but shows a loading dialog and starts grading only
     * after a successful save.
     */
    void submitzuoti_Submit(String type, String questionid, String answer) {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        showLoading2("正在加载...");

        Map<String, String> map = new HashMap<>();
        map.put("questions_option_type", type);
        map.put("questions_id", questionid);
        map.put("questions_answer_input_all", answer);
        map.put("uid", (String) SharedPreferencesUtil.getData("id", ""));
        Xutils3Utils.POST("http://exam-service.example/bolearn_online/questions/save/answer_submitallapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_submitallapp   " + result);

                // Grading starts only after the save returns "1", so the last answer is stored
                // before the paper is judged.
                if (result.equalsIgnoreCase("1")) {
                    submitpracticetest();
                } else {
                    showToast("加载失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "questionssaveanswer_submitallapp   " + ex.toString());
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
     * 提交做题
     */
    void submitpracticetest() {

        // Asks the server to grade the whole paper identified by examinationpaperid, after the
        // same network check as the other requests.
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        showLoading2("正在加载...");

        Map<String, String> map = new HashMap<>();
        Xutils3Utils.GET("http://exam-service.example/bolearn_online/questions/save/answer_alljudgeapp/" + examinationpaperid, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "questionssaveanswer_alljudgeapp   " + result);

                // A reply of "false" means failure; any other reply is passed unchanged as the
                // "fenshu" extra to the report screen, along with the paper and its id, and this
                // activity stays open.
                if (result.equalsIgnoreCase("false")) {
                    showToast("提交失败");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("fenshu", result);
                    intent.putExtra("exerciseQuestion", exerciseQuestion);
                    intent.putExtra("examinationpaperid", examinationpaperid);
                    intent.setClass(DoExercisePracticeTestActivity.this, DoExercisePracticeTestReportActivity.class);
                    startActivity(intent);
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
     * Reacts to the Constant.PracticeTestBroadcast action by resetting the session or switching it
     * to analysis mode.
     */
    class PracticeTestBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing type extra reads as 0, which takes the analysis-mode branch.
            int type = intent.getIntExtra("type", 0);

            Log.e(TAG, "type  " + type);

            // Type 1 clears every stored answer and restarts at question 1 in the current mode.
            if (type == 1) {
                userselect = "";

                for (int i = 0; i < realQuestions.size(); i++) {

                    String type2 = realQuestions.get(i).getType();
                    /**
                     * 单选题  多选题  判断题
                     */
                    if (type2.equalsIgnoreCase("0") || type2.equalsIgnoreCase("1") || type2.equalsIgnoreCase("4")) {
                        List<ExerciseQuestion.RealQuestionOption> options = realQuestions.get(i).getOption();
                        for (int j = 0; j < options.size(); j++) {
                            options.get(j).setAlreadyselect("");
                        }
                    } else {
                        realQuestions.get(i).setUseranswer("");
                    }
                }

                exerciseQuestion.setQuestions_answer(0);
                questions_answer = exerciseQuestion.getQuestions_answer() + 1;

                questions_count = exerciseQuestion.getQuestions_count();

                Log.e(TAG, "questions_answer  " + questions_answer);
                Log.e(TAG, "questions_count  " + questions_count);

                loadquestion("");
            } else {
                // Any other type switches to analysis mode and keeps the answers, so loadquestion
                // can compare them with result. The field is static, so the mode outlives this
                // activity, and within this class only this line changes it.
                ZuoTiType = 2;

                exerciseQuestion.setQuestions_answer(0);
                questions_answer = exerciseQuestion.getQuestions_answer() + 1;
                questions_count = exerciseQuestion.getQuestions_count();

                loadquestion("");
            }
        }
    }

    /**
     * Builds the option rows from the option field and handles taps: single choice and true/false
     * replace the answer, while multiple choice toggles letters.
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return option.size();
        }

        @Override
        public Object getItem(int i) {
            return option.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row through its tag, so all three views must be set on every bind.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(DoExercisePracticeTestActivity.this).inflate(R.layout.item_doexercisetrain, null);
                holder.item_doexercise_layout = view.findViewById(R.id.item_doexercise_layout);
                holder.item_doexercise_img = view.findViewById(R.id.item_doexercise_img);
                holder.item_doexercise_text = view.findViewById(R.id.item_doexercise_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String select = option.get(i).getSelect();

            holder.item_doexercise_img.setText("" + select);

            // A row is highlighted when its letter appears anywhere in userselect, which works
            // both for "A,C" and for "AC".
            if (userselect.contains(select)) {
                holder.item_doexercise_img.setTextColor(getResources().getColor(R.color.white));
                holder.item_doexercise_img.setBackgroundResource(R.drawable.corners_69_136_241_bg_round14);
            } else {
                holder.item_doexercise_img.setTextColor(getResources().getColor(R.color.col_132));
                holder.item_doexercise_img.setBackgroundResource(R.drawable.corners_white_bg_round14_line);
            }

            holder.item_doexercise_text.setText("" + option.get(i).getText());

            ViewHolder finalHolder = holder;
            // The listener is rebuilt on each bind and captures this row's letter and holder, so a
            // recycled row acts for its new option.
            holder.item_doexercise_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    /**
                     *  单选题  判断题
                     */
                    if (questiontype.equalsIgnoreCase("0") || questiontype.equalsIgnoreCase("4")) {

                        // Single choice and true/false replace the whole answer with the tapped
                        // letter.
                        userselect = select;

                        if (ZuoTiType == 1) {
                            // Exam mode posts each tap at once; the shared list is updated only
                            // when a navigation button is pressed.
                            submitzuoti(questiontype, question.getId(), userselect);
                        } else {
                            layout_rightanswer.setVisibility(View.VISIBLE);
                            tv_rightselect.setText("" + result);

                            if (result.equalsIgnoreCase(select)) {
                                tv_result.setText("√ 回答正确");
                                tv_result.setTextColor(getResources().getColor(R.color.col_43_192_138));

                                tv_yourselect_text.setTextColor(getResources().getColor(R.color.col_112));
                                tv_yourselect.setTextColor(getResources().getColor(R.color.col_112));
                                tv_yourselect.setText("" + result);
                            } else {
                                tv_result.setText("X 回答错误");
                                tv_result.setTextColor(getResources().getColor(R.color.red));

                                tv_yourselect_text.setTextColor(getResources().getColor(R.color.red));
                                tv_yourselect.setTextColor(getResources().getColor(R.color.red));
                                tv_yourselect.setText(select);
                            }
                        }

                        // Refreshes every row so the previously chosen option loses its highlight.
                        selectAdapter.notifyDataSetChanged();
                        /**
                         * 多选题
                         */
                    } else if (questiontype.equalsIgnoreCase("1")) {
                        // Multiple choice first removes the commas from a restored answer, then
                        // toggles the tapped letter and repaints only this row.
                        finalHolder.item_doexercise_img.setText("" + select);
                        //再次进入本题时选项是用逗号连起来的, 先还原成字母
                        userselect = userselect.replace(",", "");

                        // Toggle example: "AC" with C tapped becomes "A", and with B tapped
                        // becomes "ACB".
                        if (userselect.contains(select)) {
                            userselect = userselect.replaceAll(select, "");

                            finalHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.col_132));
                            finalHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_white_bg_round14_line);
                        } else {
                            userselect = userselect + select;

                            finalHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.white));
                            finalHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_69_136_241_bg_round14);
                        }

                        if (ZuoTiType == 1) {
                            // Exam mode posts the full letter set after each toggle.
                            submitzuoti(questiontype, question.getId(), userselect);
                        } else {
                            // The number of correct letters is the count of comma-separated parts;
                            // for example, "A,C" gives 2.
                            String[] answers = result.split(",");
                            int rightlength = answers.length;


                            if (userselect.contains(",")) {
                                userselect = userselect.replace(",", "");
                                userselect = userselect.replace(" ", "");
                            }

                            int userlength = userselect.length();

                            Log.e(TAG, "result  " + result);
                            Log.e(TAG, "length  " + rightlength);
                            Log.e(TAG, "userselect  " + userselect);
                            Log.e(TAG, "userlength  " + userlength);


                            //检测是否全部正确
                            boolean isallright = false;

                            // A verdict is shown only once the user has picked at least as many
                            // letters as the correct answer has; until then the feedback area is
                            // left unchanged.
                            if (rightlength <= userlength) {

                                // Every chosen letter must be one of the correct letters. Example
                                // with result "A,C": "AC" is right and "AB" is wrong at B.
                                for (int k = 0; k < userselect.length(); k++) {
                                    String answerselectchar = userselect.charAt(k) + "";

                                    boolean isright = false;
                                    String[] result2 = result.split(",");
                                    for (String s : result2) {
                                        if (!TextUtils.isEmpty(answerselectchar) && !TextUtils.isEmpty(s)) {
                                            if (answerselectchar.equalsIgnoreCase(s)) {
                                                isright = true;
                                            }
                                        }
                                    }

                                    if (!isright) {
                                        isallright = false;
                                        break;
                                    } else {
                                        isallright = true;
                                    }

                                }

                                Log.e(TAG, "isallright  " + isallright);

                                layout_rightanswer.setVisibility(View.VISIBLE);
                                tv_rightselect.setText("" + result);
                                if (isallright) {
                                    tv_result.setText("√ 回答正确");
                                    tv_result.setTextColor(getResources().getColor(R.color.col_43_192_138));

                                    tv_yourselect_text.setTextColor(getResources().getColor(R.color.col_112));
                                    tv_yourselect.setTextColor(getResources().getColor(R.color.col_112));
                                    tv_yourselect.setText("" + result);
                                } else {
                                    tv_result.setText("X 回答错误");
                                    tv_result.setTextColor(getResources().getColor(R.color.red));

                                    tv_yourselect_text.setTextColor(getResources().getColor(R.color.red));
                                    tv_yourselect.setTextColor(getResources().getColor(R.color.red));
                                    // Shows a wrong choice with comma separators; for example,
                                    // "AB" is shown as "A,B".
                                    String selectanswer2 = "";
                                    for (int i = 0; i < userselect.length(); i++) {
                                        char ca = userselect.charAt(i);

                                        if (i == userselect.length() - 1) {
                                            selectanswer2 = selectanswer2 + ca;
                                        } else {
                                            selectanswer2 = selectanswer2 + ca + ",";
                                        }
                                    }

                                    tv_yourselect.setText(selectanswer2);
                                }


                            }
                        }


                    }

                }
            });

            return view;
        }

        /**
         * Caches the row views so getView avoids repeated lookups.
         */
        class ViewHolder {
            LinearLayout item_doexercise_layout;
            TextView item_doexercise_img;
            TextView item_doexercise_text;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(practiceTestBroadcast);
        super.onDestroy();
    }
}
