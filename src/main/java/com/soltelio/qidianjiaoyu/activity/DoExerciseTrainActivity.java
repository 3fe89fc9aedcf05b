/*
 * Shows one practice question at a time for a given question type and set, and lets the user
 * answer it, move between questions, open an answer sheet, view the explanation and report an
 * error. onCreate reads the type and set id from the intent and hands off to initview().
 * getquestion() fetches a question over HTTP, and on the first load it builds the ordered list of
 * question ids from the answer card. It then fixes the current position from qid and calls
 * loadquestion() to draw the question. Answers are kept in the shared
 * ContextUtil.allQuestionAnswerTrain list, so they are restored when the user returns to a
 * question. Before each move, RecordUserAnswer() writes the current answer to that list.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestionTrain;
import com.soltelio.qidianjiaoyu.bean.QuestionAnswerTrain;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoDragSeekBar;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * Holds per-screen state: the current question, its 1-based position, the ordered question ids and
 * the user's current answer. SelectAdapter and the click handlers read and write this state
 * directly.
 */
public class DoExerciseTrainActivity extends BaseActivity {

    String TAG = "DoExerciseTrainActivity";
    View rootview;
    ExerciseQuestionTrain exerciseQuestion = null;
    /**
     * 1-based position of the shown question in allQuestionStatus. It is set to 1 when no qid is
     * requested, and to 0 if the requested qid is not in the list. The previous and next buttons
     * index allQuestionStatus relative to this value.
     */
    public int questions_answer = 0;//当前题目的序号
    public int questions_count = 0;//题目总数
    /**
     * Ordered question ids taken from the answer card. It is filled only while empty, so the first
     * response fixes the order for the rest of this screen.
     */
    List<ExerciseQuestionTrain.QuestionStatus> allQuestionStatus = new ArrayList<>();
    /**
     * Draws the choice list from option and the user's choice from userselect. Any change to
     * either field needs notifyDataSetChanged() to redraw.
     */
    SelectAdapter selectAdapter = new SelectAdapter();
    String type = "";//题目类型    0 单选   1 多选
    String id = "";
    /**
     * Empty means the request carries no question id. Otherwise the request asks for this exact
     * question; it is set by the previous and next buttons and by the answer-sheet result.
     */
    String qid = "";//要加载的题目id
    ImageView back;
    TextView tv_title;
    NoDragSeekBar doexercise_seekbar;
    TextView tv_current;
    TextView tv_allcount;
    WebView tv_questiontext;
    TextView tv_questiontitle;
    LinearLayout layout_0;
    NoScrollListView layout_0_listview;
    EditText layout_0_et;
    TextView tv_jiexi;
    TextView tv_jiucuo;
    LinearLayout layout_jiexijiucuo;
    LinearLayout layout_jiexi;
    LinearLayout layout_rightanswer;
    TextView tv_result;
    TextView tv_rightselect;
    TextView tv_yourselect_text;
    TextView tv_yourselect;
    WebView tv_jiexi_text;
    TextView tv_jiucuo2;
    LinearLayout layout_last;
    LinearLayout layout_datika;
    LinearLayout layout_next;
    /**
     * Question that is currently shown. While it is null, the explanation, answer-sheet, previous,
     * next and error-report actions do nothing.
     */
    ExerciseQuestionTrain.RealQuestion question = null;
    String answer = "";//该题的答案
    String result = "";//该题的真实答案
    /**
     * Answer in progress. For choice types it is a string of option letters, e.g. "AC". For text
     * types it is the trimmed content of layout_0_et. loadquestion() resets it and then restores
     * any stored answer.
     */
    String userselect = "";//用户的选择

    /**
     * Rows shown by SelectAdapter, rebuilt from the question's raw option arrays in getquestion().
     */
    List<ExerciseQuestionTrain.RealQuestionOption> option = new ArrayList<>();

    //纠错
    PopupWindow mPopupWindow;
    /**
     * Empty until a real category is picked in the spinner, and submission is refused while it
     * stays empty.
     */
    String questions_feedback_type = "";//错误类别   含有错别字   答案不正确 ....
    String questions_feedback_text = "";//纠错说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_train);
        // A second, separate copy of the layout; the error-report popup is anchored to this view.
        rootview = LayoutInflater.from(this).inflate(R.layout.activity_do_exercise_train, null);
        // type selects the title, which input widget is shown and how answers are read and judged.
        // Codes "0" to "7" are handled below.
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        qid = "";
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
        layout_datika = findViewById(R.id.layout_datika);
        layout_next = findViewById(R.id.layout_next);
        // The seek bar only shows progress, so touch input is turned off.
        doexercise_seekbar.setClickable(false);
        doexercise_seekbar.setEnabled(false);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_jiexi.setOnClickListener(this);
        layout_last.setOnClickListener(this);
        layout_datika.setOnClickListener(this);
        layout_next.setOnClickListener(this);
        tv_jiucuo.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The adapter is attached before the first fetch, so the list renders from the empty
        // option list until a question arrives.
        layout_0_listview.setAdapter(selectAdapter);

        // Maps the type code to a title. An unknown code leaves the title as it is in the layout.
        if (type.equalsIgnoreCase("0")) {
            tv_title.setText("单选题");
        } else if (type.equalsIgnoreCase("1")) {
            tv_title.setText("多选题");
        } else if (type.equalsIgnoreCase("2")) {
            tv_title.setText("名词解释题");
        } else if (type.equalsIgnoreCase("3")) {
            tv_title.setText("简答题");
        } else if (type.equalsIgnoreCase("4")) {
            tv_title.setText("判断题");
        } else if (type.equalsIgnoreCase("5")) {
            tv_title.setText("论述题");
        } else if (type.equalsIgnoreCase("6")) {
            tv_title.setText("完型补文");
        } else if (type.equalsIgnoreCase("7")) {
            tv_title.setText("作文");
        }


        // The first request runs with qid empty, so the server chooses which question comes back.
        getquestion();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_jiexi:
                // The explanation is rendered as HTML from question.getAnswer() in a WebView, so
                // markup in the explanation is kept.
                if (question != null) {
                    layout_jiexi.setVisibility(View.VISIBLE);
                    tv_jiexi_text.loadDataWithBaseURL(null, question.getAnswer(), "text/html", "utf-8", null);
                }
                break;
            case R.id.layout_datika:
                if (question == null) {
                    break;
                }
                // For choice and true/false types (0, 1, 4), userselect is already filled by the
                // option click handlers. The text types read the edit box here instead.
                if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1")) {
                } else if (type.equalsIgnoreCase("2")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("4")) {
                } else if (type.equalsIgnoreCase("5")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("6")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();
                }

                // The answer is stored on the question object and in the shared list before
                // leaving. This lets the answer sheet reflect it and lets loadquestion() restore
                // it later.
                question.setUseranswer(userselect);
                RecordUserAnswer(question.getId(), userselect);

                // Passes the whole exerciseQuestion, including the id list, to the answer sheet.
                // The result comes back in onActivityResult with request code 100.
                Intent intent = new Intent();
                intent.setClass(this, AnswerSheetTrainActivity.class);
                intent.putExtra("exerciseQuestiontrain", exerciseQuestion);
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_last:
                if (question == null) {
                    break;
                }
                if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1")) {
                } else if (type.equalsIgnoreCase("2")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("4")) {
                } else if (type.equalsIgnoreCase("5")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("6")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();
                }

                question.setUseranswer(userselect);
                RecordUserAnswer(question.getId(), userselect);

                // questions_answer is 1-based, so the previous question sits at index
                // questions_answer - 2. For example, at position 3 it loads index 1, the second
                // question. At position 1 (or 0 when the qid was not found) nothing is loaded.
                if (questions_answer >= 2) {
                    qid = allQuestionStatus.get(questions_answer - 2).getQuestionid();
                    getquestion();
                }
                break;
            case R.id.layout_next:
                if (question == null) {
                    break;
                }
                if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1")) {
                } else if (type.equalsIgnoreCase("2")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("3")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("4")) {
                } else if (type.equalsIgnoreCase("5")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("6")) {
                    userselect = layout_0_et.getText().toString().trim();
                } else if (type.equalsIgnoreCase("7")) {
                    userselect = layout_0_et.getText().toString().trim();
                }

                question.setUseranswer(userselect);
                RecordUserAnswer(question.getId(), userselect);

                // The next question sits at index questions_answer. With 5 questions at position
                // 5, 5 > 5 fails and the toast is shown instead.
                if (allQuestionStatus.size() > questions_answer) {
                    qid = allQuestionStatus.get(questions_answer).getQuestionid();
                    getquestion();
                } else {
                    showToast("没有下一题了");
                }
                break;
            case R.id.tv_jiucuo:
                if (question != null) {
                    // The popup needs a question id for the report, so it opens only once a
                    // question has loaded.
                    poperrorcorrection();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 记录用户选择的答案   选完了直接存储
     * true:存在过, false:第一次存
     */
    void RecordUserAnswer(String questionid, String userselect) {
        // An empty answer is skipped, so clearing a text box leaves any earlier stored answer in
        // place.
        if (!TextUtils.isEmpty(userselect)) {
            Log.e(TAG, "记录做题 questionid " + questionid + " " + userselect);
            boolean answertg = false;
            List<QuestionAnswerTrain> allQuestionAnswerTrain = ContextUtil.allQuestionAnswerTrain;
            // Question ids are matched case-insensitively. The first pass only checks for an
            // entry, and the second pass updates the first match.
            for (QuestionAnswerTrain temp : allQuestionAnswerTrain) {
                if (temp.getQuestionid().equalsIgnoreCase(questionid)) {
                    answertg = true;
                    break;
                }
            }
            if (answertg) {
                for (QuestionAnswerTrain temp : allQuestionAnswerTrain) {
                    if (temp.getQuestionid().equalsIgnoreCase(questionid)) {
                        temp.setAnswer(userselect);
                        break;
                    }
                }
            } else {
                // A question seen for the first time gets a new entry appended to the shared list.
                QuestionAnswerTrain questionAnswerTrain = new QuestionAnswerTrain();
                questionAnswerTrain.setQuestionid(questionid);
                questionAnswerTrain.setAnswer(userselect);
                allQuestionAnswerTrain.add(questionAnswerTrain);
                // The list is the same object that was read above, so this assignment leaves the
                // shared reference where it was.
                ContextUtil.allQuestionAnswerTrain = allQuestionAnswerTrain;
            }
        }
    }

    /**
     * Resets the answer and explanation panels, updates the counters and seek bar, and then fills
     * the question text and the input widget for the current type. It needs question,
     * questions_answer and questions_count to be set first, as getquestion() does.
     */
    void loadquestion() {
        layout_rightanswer.setVisibility(View.GONE);
        layout_jiexi.setVisibility(View.GONE);
        layout_jiexijiucuo.setVisibility(View.VISIBLE);

        // The counter shows the 1-based position, e.g. "3" beside "/10".
        tv_current.setText("" + (questions_answer));
        tv_allcount.setText("/" + questions_count);
        // Both values are offset by one. At position 3 of 10, progress becomes 4 and max becomes
        // 11.
        doexercise_seekbar.setProgress((questions_answer) + 1);
        doexercise_seekbar.setMax(questions_count + 1);
        if (question != null) {
            // Restores the stored answer for this question id from the shared list, if there is
            // one. This keeps answers visible when moving back and forth.
            userselect = "";//NOTE:userselect每做完一题就应该将其清空
            List<QuestionAnswerTrain> allQuestionAnswerTrain = ContextUtil.allQuestionAnswerTrain;
            for (QuestionAnswerTrain temp : allQuestionAnswerTrain) {
                if (temp.getQuestionid().equalsIgnoreCase(question.getId())) {
                    userselect = temp.getAnswer();
                    break;
                }
            }

            String name = question.getName();
            String mark = question.getMark();
            String type_name = question.getType_name();
            //记住   这里的type_name是题目类别   为了跟题目类型的type区分  特地取了type_name这个别名
            String text = question.getText();

            // The stem text is HTML in a WebView and is hidden when empty, so questions with only
            // a title take no extra space.
            if (TextUtils.isEmpty(text)) {
                tv_questiontext.setVisibility(View.GONE);
            } else {
                tv_questiontext.setVisibility(View.VISIBLE);
                tv_questiontext.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            }

            // The title line shows the category and score in blue, then the position and the name,
            // e.g. "[category 2分] 3.name".
            String html = "<font color='#4588F1'>[" + type_name + " " + mark + "分]</font> " + (questions_answer) + "." + name;
            tv_questiontitle.setText(Html.fromHtml(html));

            answer = question.getAnswer();

            result = question.getResult();
            // A missing correct answer, or the literal text "null", becomes "". This keeps the
            // equalsIgnoreCase and split calls in the adapter off a null reference.
            if (result == null || result.equalsIgnoreCase("null")) {
                result = "";
            }
            // Single choice: shows the option list and hides the text box. option is swapped to
            // the new question's rows before the redraw.
            if (type.equalsIgnoreCase("0")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);
                option = question.getQuestionoption();

                selectAdapter.notifyDataSetChanged();
            } else if (type.equalsIgnoreCase("1")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);
                option = question.getQuestionoption();
                selectAdapter.notifyDataSetChanged();
            } else if (type.equalsIgnoreCase("2")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (type.equalsIgnoreCase("3")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (type.equalsIgnoreCase("4")) {
                //判断题 的true false也保存在option里面
                layout_0.setVisibility(View.VISIBLE);
                // True/false uses the same option list and the same single-choice click path as
                // type 0.
                layout_0_listview.setVisibility(View.VISIBLE);
                layout_0_et.setVisibility(View.GONE);
                option = question.getQuestionoption();
                selectAdapter.notifyDataSetChanged();
            } else if (type.equalsIgnoreCase("5")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (type.equalsIgnoreCase("6")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            } else if (type.equalsIgnoreCase("7")) {
                layout_0.setVisibility(View.VISIBLE);
                layout_0_listview.setVisibility(View.GONE);
                layout_0_et.setVisibility(View.VISIBLE);
                layout_0_et.setText(userselect);
            }
        }

    }


    /**
     * Fetches one question: with qid empty the server picks it, otherwise it returns that
     * question. On success it sets exerciseQuestion, allQuestionStatus (first call only),
     * questions_answer, questions_count and question, and then calls loadquestion(). Any parsing
     * exception shows a failure toast and leaves the screen unchanged.
     */
    void getquestion() {
        //qid没值的话  请求不带qid
        //若是有qid  也就是 选择其他题  的话   那么就会选择qid那道题进行加载
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        // The path is type and set id, with "/qid" appended when a specific question is wanted.
        String URL = "http://edu-site.example/bolearn_online/questions/index/xanswerapp/" + type + "/" + id;

        if (!TextUtils.isEmpty(qid)) {
            URL = URL + "/" + qid;
        }
        Xutils3Utils.GET(URL, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    Log.e(TAG,"返回的数据 原始    "+result);
                    //空对象或空串的option换成空数组，否则gson无法解析
                    if(result.contains("option\": {}")){
                        result = result.replaceAll("option\": \\{\\}", "option\": []");
                    }
                    if(result.contains("option\":\"\"")){
                        result = result.replaceAll("option\":\"\"", "option\":[]");
                    }
                        Log.e(TAG,"返回的数据  "+result);
                    // Reading questions.option with JSONObject throws when the key is missing, so
                    // such a response goes to the failure toast before Gson runs.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("questions");
                    String optionstr = data.getString("option");
                    Log.e(TAG,"optionstr  "+optionstr);
                    // The whole response is mapped onto ExerciseQuestionTrain, including the
                    // answer card and the current question.
                    exerciseQuestion = new Gson().fromJson(result, new TypeToken<ExerciseQuestionTrain>() {
                    }.getType());
                    // The keys of the first answer-card map become the question ids, in the map's
                    // iteration order. The list is built only once, so later responses keep the
                    // same order.
                    if (allQuestionStatus.size() == 0) {
                        Map<String, Object> answer_card = exerciseQuestion.getAnswer_card().get(0);
                        for (Map.Entry<String, Object> entry : answer_card.entrySet()) {
                            String key = entry.getKey();
                            ExerciseQuestionTrain.QuestionStatus questionStatus = new ExerciseQuestionTrain.QuestionStatus();
                            questionStatus.setQuestionid(key);
                            allQuestionStatus.add(questionStatus);
                        }
                    }
                    exerciseQuestion.setAllQuestionStatus(allQuestionStatus);
                    //根据qid确定当前题目序号   找不到则为0
                    if (!TextUtils.isEmpty(qid)) {
                        // The position is found by scanning for qid. A match at index 2 gives
                        // position 3, and no match leaves position 0.
                        questions_answer = 0;
                        for (int i = 0; i < allQuestionStatus.size(); i++) {
                            String questionid = allQuestionStatus.get(i).getQuestionid();
                            if (questionid.equalsIgnoreCase(qid)) {
                                questions_answer = i + 1;
                                break;
                            }
                        }
                    } else {
                        // With no qid requested, the returned question is taken to be the first
                        // one.
                        questions_answer = 1;
                    }


                    // The total is the number of ids in the answer card, not a count taken from
                    // the question itself.
                    questions_count = allQuestionStatus.size();

                    // Each raw option row is converted into a RealQuestionOption. For example,
                    // ["A", "text"] gives select "A" and text "text". In a row with more than two
                    // entries, each later entry overwrites the text, so the last one wins.
                    question = exerciseQuestion.getQuestions();
                    //option是二维数组  每项第一个是选项  其余是选项内容
                    List<List<String>> optionRows = question.getOption();
                    // Failures while converting options are caught here, so the question still
                    // loads with whatever option list it already had.
                    try {
                        List<ExerciseQuestionTrain.RealQuestionOption> realQuestionOptionList = new ArrayList<>();
                        for (int i = 0; i < optionRows.size(); i++) {
                            List<String> optionRow = optionRows.get(i);
                            ExerciseQuestionTrain.RealQuestionOption realQuestionOption = new ExerciseQuestionTrain.RealQuestionOption();
                            for (int q = 0; q < optionRow.size(); q++) {
                                if (q == 0) {
                                    realQuestionOption.setSelect(optionRow.get(q));
                                } else {
                                    realQuestionOption.setText(optionRow.get(q));
                                }
                            }
                            realQuestionOptionList.add(realQuestionOption);
                        }
                        question.setQuestionoption(realQuestionOptionList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // loadquestion() runs only after question and the counters are set, because it
                    // reads all of them.
                    loadquestion();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Errors and completion both close the dialog; the success path has already closed
                // it before parsing.
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the answer-sheet request (100) returning result code 100 triggers a reload. A null
        // intent is ignored.
        if (requestCode == 100 && resultCode == 100) {
            //更新做了哪些题以及下一题
            if (data != null) {
                String returnid = data.getStringExtra("qid");
                // "-1" means no particular question, so qid is cleared and the server picks one.
                // Any other value loads that question.
                if (returnid.equalsIgnoreCase("-1")) {
                    this.qid = "";
                    getquestion();
                } else {
                    this.qid = returnid;
                    getquestion();
                }
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each row shows an option letter and its text. The letter is highlighted when userselect
     * contains it. Clicks either answer and judge immediately (single choice and true/false) or
     * toggle a letter (multiple choice).
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current option field, which loadquestion() replaces per
            // question.
            return option.size();
        }

        @Override
        public Object getItem(int position) {
            return option.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through ViewHolder. Because of this, every branch below sets both
            // the text colour and the background, so no style carries over from a previous row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DoExerciseTrainActivity.this).inflate(R.layout.item_doexercisetrain, null);
                viewHolder.item_doexercise_layout = convertView.findViewById(R.id.item_doexercise_layout);
                viewHolder.item_doexercise_img = convertView.findViewById(R.id.item_doexercise_img);
                viewHolder.item_doexercise_text = convertView.findViewById(R.id.item_doexercise_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final String select = option.get(position).getSelect();
            viewHolder.item_doexercise_img.setText("" + select);
            // The highlight test is a substring check. With userselect "AC", both the "A" and "C"
            // rows are highlighted.
            if (userselect.contains(select)) {
                viewHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.white));
                viewHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_69_136_241_bg_round14);
            } else {
                viewHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.col_132));
                viewHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_white_bg_round14_line);
            }
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.item_doexercise_text.setText("" + option.get(position).getText());
            // A new listener is set on every bind, so the handler always uses this row's letter.
            viewHolder.item_doexercise_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice and true/false: the click replaces the answer and shows the
                    // verdict at once. The letter is compared with result ignoring case.
                    if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("4")) {
                        userselect = select;
                        layout_rightanswer.setVisibility(View.VISIBLE);
                        tv_rightselect.setText("" + result);
                        if (result.equalsIgnoreCase(select)) {
                            //答对了
                            tv_result.setText("√ 回答正确");
                            tv_result.setTextColor(getResources().getColor(R.color.col_43_192_138));
                            tv_yourselect_text.setTextColor(getResources().getColor(R.color.col_112));
                            tv_yourselect.setTextColor(getResources().getColor(R.color.col_112));
                            tv_yourselect.setText("" + result);
                        } else {
                            //答错了
                            tv_result.setText("X 回答错误");
                            tv_result.setTextColor(getResources().getColor(R.color.red));
                            tv_yourselect_text.setTextColor(getResources().getColor(R.color.red));
                            tv_yourselect.setTextColor(getResources().getColor(R.color.red));
                            tv_yourselect.setText(select);
                        }
                        // Redraws the list so only the newly chosen letter stays highlighted.
                        selectAdapter.notifyDataSetChanged();

                    } else if (type.equalsIgnoreCase("1")) {
                        //这里是多选题   点击一个 add或者delete一个
                        finalViewHolder.item_doexercise_img.setText("" + select);
                        // Multiple choice toggles the letter. Clicking A with userselect "AC"
                        // gives "C", and clicking B gives "ACB". Only this row is restyled,
                        // without redrawing the whole list.
                        if (userselect.contains(select)) {
                            //之前已经选择了  再点就取消
                            userselect = userselect.replaceAll(select, "");
                            finalViewHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.col_132));
                            finalViewHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_white_bg_round14_line);
                        } else {
                            userselect = userselect + select;
                            finalViewHolder.item_doexercise_img.setTextColor(getResources().getColor(R.color.white));
                            finalViewHolder.item_doexercise_img.setBackgroundResource(R.drawable.corners_69_136_241_bg_round14);
                        }

                        // The number of correct letters comes from the comma-separated result. For
                        // example, "A,C" gives 2. An empty result still splits into one item, so
                        // one choice is enough to get a verdict.
                        String[] split = result.split(",");
                        int trueanswercount = split.length;
                        // Strips commas and spaces so each character is one option letter. For
                        // example, "A, C" becomes "AC".
                        if (userselect.contains(",")) {
                            userselect = userselect.replace(",", "");
                            userselect = userselect.replace(" ", "");
                        }
                        // No verdict is shown until at least as many letters are chosen as there
                        // are correct ones. With result "A,C", choosing only "A" (length 1 < 2)
                        // shows nothing yet.
                        if (trueanswercount <= userselect.length()) {
                            //说明已经可以选完了
                            boolean trueanswer = true;
                            // The answer is correct only if every chosen letter is one of the
                            // correct ones, compared ignoring case. With result "A,C", "CA" is
                            // correct and "ACD" fails on D.
                            for (int i = 0; i < userselect.length(); i++) {
                                String chosen = userselect.charAt(i) + "";
                                String[] rightOptions = result.split(",");
                                boolean matched = false;
                                for (String rightOption : rightOptions) {
                                    if (!TextUtils.isEmpty(chosen) && !TextUtils.isEmpty(rightOption) && chosen.equalsIgnoreCase(rightOption)) {
                                        matched = true;
                                    }
                                }
                                if (!matched) {
                                    trueanswer = false;
                                    break;
                                }
                            }

                            // For a correct answer, the "your answer" field shows result itself.
                            // For a wrong one, it shows the chosen letters joined by commas.
                            layout_rightanswer.setVisibility(View.VISIBLE);
                            tv_rightselect.setText("" + result);
                            if (trueanswer) {
                                //答对了
                                tv_result.setText("√ 回答正确");
                                tv_result.setTextColor(getResources().getColor(R.color.col_43_192_138));
                                tv_yourselect_text.setTextColor(getResources().getColor(R.color.col_112));
                                tv_yourselect.setTextColor(getResources().getColor(R.color.col_112));
                                tv_yourselect.setText(result);
                            } else {
                                //答错了
                                tv_result.setText("X 回答错误");
                                tv_result.setTextColor(getResources().getColor(R.color.red));
                                tv_yourselect_text.setTextColor(getResources().getColor(R.color.red));
                                tv_yourselect.setTextColor(getResources().getColor(R.color.red));
                                // Rebuilds the chosen letters with commas between them, e.g. "ACD"
                                // becomes "A,C,D".
                                String m = "";
                                for (int ii = 0; ii < userselect.length(); ii++) {
                                    char c1 = userselect.charAt(ii);
                                    if (ii == userselect.length() - 1) {
                                        m = m + c1;
                                    } else {
                                        m = m + c1 + ",";
                                    }
                                }
                                tv_yourselect.setText(m);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the three row views so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            LinearLayout item_doexercise_layout;
            TextView item_doexercise_img;
            TextView item_doexercise_text;
        }

    }

    /**
     * 关闭popwindow
     */
    private void dissmisspopwindow() {
        // Safe to call before any popup exists, and it is called before each new popup so that
        // only one is shown.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 纠错
     */
    private void poperrorcorrection() {
        // Builds a full-screen popup for reporting a fault in the current question. The submit
        // button requires a category and then sends it with the optional remark through
        // submiterror().
        dissmisspopwindow();
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_errorcorrection, null);
        // The popup is focusable and dismissed by outside touch, so the edit box can take input.
        mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The category and remark are reset for each new popup, so the previous report's values
        // are not resent.
        questions_feedback_type = "";
        questions_feedback_text = "";

        NiceSpinner nicespinner = inflate.findViewById(R.id.nicespinner);
        EditText et_errorremark = inflate.findViewById(R.id.et_errorremark);
        TextView pop_errorcorrection_submit = inflate.findViewById(R.id.pop_errorcorrection_submit);

        // Index 0 is a placeholder prompt. The other entries are sent as the feedback type text.
        final List<String> allstr = new ArrayList<>();
        allstr.add("请选择类别");
        allstr.add("含有错别字");
        allstr.add("答案不正确");
        allstr.add("题目不完整");
        allstr.add("解析不正确");
        allstr.add("其他错误");
        nicespinner.attachDataSource(allstr);

        nicespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "类型选择 " + "  " + "选择的  " + position);
                // Picking the placeholder clears the category, which blocks submission.
                if (position == 0) {
                    questions_feedback_type = "";
                } else {
                    questions_feedback_type = allstr.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        pop_errorcorrection_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is required and the remark is optional; the remark is read only at
                // the moment of submission.
                if (TextUtils.isEmpty(questions_feedback_type)) {
                    showToast("请选择错误类别");
                    return;
                }
                questions_feedback_text = et_errorremark.getText().toString().trim();
                submiterror();
            }
        });

        // A semi-transparent dark background dims the screen behind the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts the current question id with the chosen category and remark. The popup stays open on
     * failure so the user can retry.
     */
    void submiterror() {

        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        String URL = "http://edu-site.example/bolearn_online/questions/save/feedback_submitapp/";

        // question is non-null here, because the popup opens only when a question is loaded.
        map.put("questions_id", question.getId());
        map.put("questions_feedback_type", questions_feedback_type);
        map.put("questions_feedback_text", questions_feedback_text);
        Xutils3Utils.POST(URL, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                // An HTML page in the response is taken to mean the login is no longer valid. It
                // closes the popup, calls CloseActivityClass.exitClient() and opens the login
                // screen.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    //需要重新登录
                    dissmisspopwindow();
                    CloseActivityClass.exitClient(DoExerciseTrainActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(DoExerciseTrainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (result.contains("true")) {
                    dissmisspopwindow();
                    showToast("提交成功");
                } else {
                    // Other responses leave the popup open with its current category and remark.
                    showToast("提交失败");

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

}
