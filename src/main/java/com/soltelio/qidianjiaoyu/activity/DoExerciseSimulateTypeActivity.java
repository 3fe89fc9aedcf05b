/*
 * Shows the mock exam papers passed in by the caller as a list with each paper's completion.
 * Tapping a row downloads that paper's questions in pages before opening
 * DoExercisePracticeTestActivity. The row click resets start and calls loadquestions, whose
 * success callback calls loadquestions again while a full page comes back, so start,
 * allRealQuestionSHOW and the eight allQuestionStatus lists are shared across these chained
 * requests. The answer card is parsed only from the first page. After the last page, questions are
 * grouped by type, a resume position or result mode is chosen from the answer points, and the
 * assembled ExerciseQuestion is passed on in the intent.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestion;
import com.soltelio.qidianjiaoyu.bean.QuestionsCourseType;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoDragSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模拟试卷分类
 */

public class DoExerciseSimulateTypeActivity extends BaseActivity {
    ImageView back;// 标题栏的 后退图标
    TextView tv_title;// 代表的是标题  名字
    /**
     * The switch acts only on the title bar's back icon, the one view initListener registers; any
     * other view id routed here falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://标题栏的后退键
                finish();
                break;

        }
    }

    ListView listview;
    LinearLayout layout_nodata;
    String TAG = "DoExerciseSimulateTypeActivity";
    /**
     * Both extras are read before initview runs, replacing the default empty name and list; the
     * cast assumes the "list" extra holds ExaminationBean items.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise_simulate_type);
        name = getIntent().getStringExtra("name");
        list = (List<QuestionsCourseType.ExaminationBean>) getIntent().getSerializableExtra("list");
        initview();
    }
    /**
     * Title shown in tv_title, overwritten from the "name" extra in onCreate.
     */
    String name = "";

    /**
     * Looks up the four views the other init methods use; it has to run before initListener and
     * initdata, which dereference back, tv_title, listview and layout_nodata.
     */
    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        listview = findViewById(R.id.listview);
        layout_nodata = findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    /**
     * Sets the title and adapter, then shows either the list or the no-data layout depending on
     * whether list holds any papers, so an empty list from the intent shows only layout_nodata.
     */
    @Override
    public void initdata() {
        tv_title.setText("" + name);
        listview.setAdapter(adapter);
        if (list.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 试卷的集合
     */
    List<QuestionsCourseType.ExaminationBean> list = new ArrayList<QuestionsCourseType.ExaminationBean>();

    /**
     * The adapter reads the outer list field on every call rather than holding its own copy, so
     * getCount and getView follow whatever list currently refers to.
     */
    Adapter adapter = new Adapter();

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Returns 0 for every position; row clicks here use the bound examination's id rather than
         * this value.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A row is inflated only when the ListView offers no recycled view; the holder stored
            // in the row tag caches the three child views so reuse skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(DoExerciseSimulateTypeActivity.this).inflate(R.layout.item_doexercisesimulatetype, null);
                viewHolder.item_doexercisesimulatetype_name = view.findViewById(R.id.item_doexercisesimulatetype_name);
                viewHolder.item_doexercisesimulatetype_seekbar = view.findViewById(R.id.item_doexercisesimulatetype_seekbar);
                viewHolder.item_doexercisesimulatetype_complete = view.findViewById(R.id.item_doexercisesimulatetype_complete);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            QuestionsCourseType.ExaminationBean examination = list.get(position);
            viewHolder.item_doexercisesimulatetype_name.setText(examination.getName() +"");

            // completion is used as a percentage: the seek bar gets it truncated to int while the
            // label keeps the double, e.g. 66.7 gives progress 66 and text "66.7%".
            double completion=examination.getCompletion();
            viewHolder.item_doexercisesimulatetype_seekbar.setProgress((int) completion);
            // Disabling the bar keeps it display-only, so a tap cannot change the shown progress.
            viewHolder.item_doexercisesimulatetype_seekbar.setClickable(false);
            viewHolder.item_doexercisesimulatetype_seekbar.setEnabled(false);
            viewHolder.item_doexercisesimulatetype_complete.setText(completion+"%");

            // The listener is reattached on every bind so a recycled row always opens the paper
            // now at its own position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting start to 0 makes the chain of page requests begin at the first
                    // page, and makes loadquestions rebuild the status lists and replace
                    // allRealQuestionSHOW instead of appending to a previous paper's questions.
                    start=0;
                    loadquestions(examination.getId());
                }
            });

            return view;
        }

        /**
         * Holds a row's name label, progress bar and percentage label between rebinds.
         */
        class ViewHolder {
            TextView item_doexercisesimulatetype_name;//试卷名称
            NoDragSeekBar item_doexercisesimulatetype_seekbar;
            TextView item_doexercisesimulatetype_complete;
        }
    }
    /**
     * Offset of the next page request; advanced by limit after each full page and reset to 0 by a
     * row click.
     */
    int start = 0;
    /**
     * Page size sent in each request and the threshold for fetching more: a page with exactly this
     * many questions triggers another request.
     */
    int limit = 20;
    /**
     * Questions collected over all pages of the current paper; replaced on the first page,
     * appended on later pages, and finally replaced by the type-ordered list.
     */
    List<ExerciseQuestion.RealQuestion> allRealQuestionSHOW=new ArrayList<ExerciseQuestion.RealQuestion>();
    /**
     * One answer-card status list per card key "0" to "7"; all eight are recreated when start is 0
     * and filled only from the first page's answer card.
     */
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus0 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus1 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus2 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus3 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus4 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus5 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus6 = new ArrayList<ExerciseQuestion.QuestionStatus>();
    List<ExerciseQuestion.QuestionStatus> allQuestionStatus7 = new ArrayList<ExerciseQuestion.QuestionStatus>();

    /**
     * Fetches one page of the paper's questions at offset start, then either requests the next
     * page or, after the last page, builds and launches the practice screen. Without a network it
     * shows the R.string.text_qjcwl toast and returns before any request.
     */
    void loadquestions(String examinationpaperid){
        if (!BaseUtils.isNetWork(DoExerciseSimulateTypeActivity.this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        // The loading dialog is shown again for each page request, and every callback path
        // dismisses it.
        showLoading2("正在加载...");
        // The parameter map stays empty; paper id, offset and page size travel in the URL path.
        Map<String,String> map=new HashMap<String, String>();
        Xutils3Utils.GET("http://exam-service.example/bolearn_online/questions/index/answersapp/" + examinationpaperid + "/" + start + "/" + limit, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG,"callback_onSuccess  "+result);
                try {
                    String fixedResult=result;
                    // An empty-string option is rewritten to an empty JSON object so Gson can read
                    // it into the map type that getOption returns; options already sent as objects
                    // are left unchanged.
                    if( result.contains("option\":\"\"") ){
                        fixedResult=result.replaceAll("option\":\"\"","option\":{}");
                    }
                    result=fixedResult;
                    // o is the parsed page; on the last page it also becomes the object handed to
                    // the next screen.
                    final ExerciseQuestion o= new Gson().fromJson(result, new TypeToken< ExerciseQuestion >() {}.getType());

                    // The answer card is read only from the first response, since later pages
                    // reuse the status lists built here.
                    if(start==0){
                        allQuestionStatus0 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus1 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus2 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus3 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus4 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus5 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus6 = new ArrayList<ExerciseQuestion.QuestionStatus>();
                        allQuestionStatus7 = new ArrayList<ExerciseQuestion.QuestionStatus>();

                        // The answer card is nested three levels: card key, then one entry per
                        // question, then numbered fields of that question. Each question entry
                        // becomes one QuestionStatus whose type is the outer key.
                        Map<String, Map<String, Map<String, Object>>> temp=o.getAnswer_card();
                        Iterator < Map.Entry<String, Map<String, Map<String, Object>>> >iterator1 = temp.entrySet().iterator();
                        while (iterator1.hasNext()) {
                            Map.Entry< String, Map<String, Map<String, Object>>> entry = iterator1.next();
                            String key1 = entry.getKey();
                            Map<String, Map<String, Object>> value1 = entry.getValue();


                            Log.e(TAG,"key1  "+key1);
                            Log.e(TAG,"value1  "+new Gson().toJson(value1));
                            Iterator < Map.Entry<String,   Map<String, Object>>  >iterator2 = value1.entrySet().iterator();
                            while (iterator2.hasNext()) {
                                Map.Entry< String,Map<String, Object> > entry2 = iterator2.next();
                                Map<String, Object> value2 = entry2.getValue();

                                ExerciseQuestion.QuestionStatus questionStatustemp=new  ExerciseQuestion.QuestionStatus();
                                questionStatustemp.setType(key1);
                                Iterator < Map.Entry<String,Object>  >iterator3 = value2.entrySet().iterator();
                                while (iterator3.hasNext()) {
                                    Map.Entry< String,Object > entry3 = iterator3.next();
                                    String key3 = entry3.getKey();
                                    Object value3 = entry3.getValue();
                                    //问题ID，作答情况，页面
                                    if(key3.equalsIgnoreCase("0")){
                                        // Field "0" is kept as text for the question id; keys
                                        // other than "0", "2" and "4" are ignored.
                                        questionStatustemp.setQuestionid(value3.toString());
                                    }else if(key3.equalsIgnoreCase("2")){
                                        // Parsed through a double so that "1" and 1.0 both give 1.
                                        double isanswer=Double.parseDouble(""+value3);
                                        questionStatustemp.setIsanswer((int) isanswer);
                                    }else if(key3.equalsIgnoreCase("4")){
                                        // Cast to Double, the type Gson uses for JSON numbers in
                                        // an Object-typed map; a string here would throw and end
                                        // in the load-failed toast.
                                        Double page=(Double)value3;
                                        questionStatustemp.setPage(page.intValue());
                                    }
                                }

                                // Statuses are routed by the outer card key; a key outside "0" to
                                // "7" builds a status that is stored nowhere.
                                if(key1.equalsIgnoreCase("0")){
                                    allQuestionStatus0.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("1")){
                                    allQuestionStatus1.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("2")){
                                    allQuestionStatus2.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("3")){
                                    allQuestionStatus3.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("4")){
                                    allQuestionStatus4.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("5")){
                                    allQuestionStatus5.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("6")){
                                    allQuestionStatus6.add(questionStatustemp);
                                }else if(key1.equalsIgnoreCase("7")){
                                    allQuestionStatus7.add(questionStatustemp);
                                }
                                Log.e(TAG,"============  ");
                            }

                        }
                    }




                    // Each page's questions are converted, whether or not it is the first.
                    Map<String, ExerciseQuestion.Question> hashMap = o.getQuestions();
                    List<ExerciseQuestion.RealQuestion> realQuestions=new ArrayList<ExerciseQuestion.RealQuestion>();
                    Iterator it=hashMap.entrySet().iterator();
                    while (it.hasNext()) {
                        // A fresh option list per question keeps options from carrying over
                        // between questions.
                        List<ExerciseQuestion.RealQuestionOption> realQuestionOptions=new ArrayList<ExerciseQuestion.RealQuestionOption>();
                        Map.Entry entry = (Map.Entry) it.next();
                        ExerciseQuestion.Question value = (ExerciseQuestion.Question)entry.getValue();
                        Log.e(TAG,"每道题目的数据  "+new Gson().toJson(value));

                        Map<String, Map<String, String>> optiontemp= value.getOption();
                        // A question without an option map keeps an empty option list rather than
                        // null.
                        if(optiontemp!=null){
                            Iterator < Map.Entry<String, Map<String, String>>  >iterator = optiontemp.entrySet().iterator();
                            while (iterator.hasNext()) {
                                // Each option entry becomes one RealQuestionOption from its
                                // numbered fields: "0" goes to select, "1" to text and "2" to
                                // alreadyselect; fields missing from an entry leave those
                                // properties unset.
                                ExerciseQuestion.RealQuestionOption realQuestionOptiontemp=new  ExerciseQuestion.RealQuestionOption();
                                Map.Entry< String, Map<String, String> > entry1 = iterator.next();
                                Map<String, String> value1 = entry1.getValue();
                                Iterator < Map.Entry<String, String>  >iterator2 = value1.entrySet().iterator();
                                while (iterator2.hasNext()) {
                                    Map.Entry< String, String > entry2 = iterator2.next();
                                    String key2 = entry2.getKey();
                                    String value2 = entry2.getValue();
                                    if(key2.equalsIgnoreCase("0")){
                                        realQuestionOptiontemp.setSelect(value2);
                                    }else if(key2.equalsIgnoreCase("1")){
                                        realQuestionOptiontemp.setText(value2);
                                    }else if(key2.equalsIgnoreCase("2")){
                                        realQuestionOptiontemp.setAlreadyselect(value2);
                                    }
                                }
                                realQuestionOptions.add(realQuestionOptiontemp);
                            }
                        }


                        // RealQuestion copies the question's fields one to one, swapping the raw
                        // option map for the converted list and taking the user's answer from
                        // get_answer_.
                        ExerciseQuestion.RealQuestion realQuestion=new ExerciseQuestion.RealQuestion();
                        realQuestion.setId(value.getId());
                        realQuestion.setName(value.getName());
                        realQuestion.setType(value.getType());
                        realQuestion.setExamination(value.getExamination());
                        realQuestion.setText(value.getText());
                        realQuestion.setAnswer(value.getAnswer());
                        realQuestion.setMark(value.getMark());
                        realQuestion.setManager(value.getManager());
                        realQuestion.setDate(value.getDate());
                        realQuestion.setState(value.getState());
                        realQuestion.setOrder(value.getOrder());
                        realQuestion.setResult(value.getResult());
                        realQuestion.setType_name(value.getType_name());
                        realQuestion.setIp(value.getIp());
                        realQuestion.setError(value.getError());
                        realQuestion.setOption(realQuestionOptions);
                        realQuestion.setUseranswer(value.get_answer_());
                        realQuestions.add(realQuestion);
                    }

                    // On the first page the converted list replaces anything left from an earlier
                    // paper; later pages append in arrival order.
                    if(start==0){
                        allRealQuestionSHOW=realQuestions;
                    }else{
                        allRealQuestionSHOW.addAll(realQuestions);
                    }


                    // A full page means more may remain, so start advances by limit and the next
                    // page is requested from inside this callback; a shorter page ends the chain.
                    // For 45 questions the offsets are 0, 20 and 40, returning 20, 20 and 5; with
                    // exactly 40, a third request at offset 40 returns 0 and ends it.
                    if(realQuestions.size()==limit){
                        start+=limit;
                        loadquestions(examinationpaperid);
                    }else{
                        // Once all pages are in, questions are regrouped by type in the order "0"
                        // to "7", keeping their original order within each type, e.g. types 2, 0,
                        // 2, 1 become 0, 1, 2, 2. A question whose type is outside that range is
                        // not in the result.
                        List<ExerciseQuestion.RealQuestion> type0List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type1List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type2List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type3List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type4List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type5List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type6List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        List<ExerciseQuestion.RealQuestion> type7List=new ArrayList<ExerciseQuestion.RealQuestion>();
                        for(int i=0;i<allRealQuestionSHOW.size();i++){
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("0")){
                                type0List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("1")){
                                type1List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("2")){
                                type2List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("3")){
                                type3List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("4")){
                                type4List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("5")){
                                type5List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("6")){
                                type6List.add(allRealQuestionSHOW.get(i));
                            }
                            if(allRealQuestionSHOW.get(i).getType().equalsIgnoreCase("7")){
                                type7List.add(allRealQuestionSHOW.get(i));
                            }
                        }
                        List<ExerciseQuestion.RealQuestion> sortedQuestions=new ArrayList<ExerciseQuestion.RealQuestion>();
                        sortedQuestions.addAll(type0List);
                        sortedQuestions.addAll(type1List);
                        sortedQuestions.addAll(type2List);
                        sortedQuestions.addAll(type3List);
                        sortedQuestions.addAll(type4List);
                        sortedQuestions.addAll(type5List);
                        sortedQuestions.addAll(type6List);
                        sortedQuestions.addAll(type7List);
                        allRealQuestionSHOW=sortedQuestions;


                        // The final page's object carries the whole paper: the sorted questions,
                        // the status lists from the first page's card, and a question count taken
                        // from the sorted list.
                        o.setRealQuestions(allRealQuestionSHOW);
                        o.setAllQuestionStatus0(allQuestionStatus0);
                        o.setAllQuestionStatus1(allQuestionStatus1);
                        o.setAllQuestionStatus2(allQuestionStatus2);
                        o.setAllQuestionStatus3(allQuestionStatus3);
                        o.setAllQuestionStatus4(allQuestionStatus4);
                        o.setAllQuestionStatus5(allQuestionStatus5);
                        o.setAllQuestionStatus6(allQuestionStatus6);
                        o.setAllQuestionStatus7(allQuestionStatus7);
                        o.setQuestions_count(allRealQuestionSHOW.size());

                        Log.e(TAG,"  getQuestions_count   "+  o.getQuestions_count());
                        Log.e(TAG,"  allRealQuestionSHOW 总数  "+ allRealQuestionSHOW.size());
                        Log.e(TAG,"  allRealQuestionSHOW 总数  "+ allRealQuestionSHOW.size());
                        Log.e(TAG,"  allQuestionStatus0 总数  "+ allQuestionStatus0.size());
                        Log.e(TAG,"  allQuestionStatus1 总数  "+ allQuestionStatus1.size());
                        Log.e(TAG,"  allQuestionStatus2 总数  "+ allQuestionStatus2.size());
                        Log.e(TAG,"  allQuestionStatus3 总数  "+ allQuestionStatus3.size());
                        Log.e(TAG,"  allQuestionStatus4 总数  "+ allQuestionStatus4.size());
                        Log.e(TAG,"  allQuestionStatus5 总数  "+ allQuestionStatus5.size());
                        Log.e(TAG,"  allQuestionStatus6 总数  "+ allQuestionStatus6.size());
                        Log.e(TAG,"  allQuestionStatus7 总数  "+ allQuestionStatus7.size());

                        // With no questions the user gets a no-data toast and no screen opens; the
                        // dialog was already dismissed at the top of this callback.
                        if(allRealQuestionSHOW.size()==0){
                            showToast("暂无数据");
                            return;
                        }

                        // Index 0 is the starting question unless a saved step matches below.
                        o.setQuestions_answer(0);
                        //获取分数 看是否需要定位
                        DoExercisePracticeTestActivity.ZuoTiType=1;
                        // ZuoTiType, a static field on DoExercisePracticeTestActivity, starts at 1
                        // and becomes 2 only when the answer points hold a parsable score above
                        // -1.
                        if(o.getAnswer_points()!=null){
                            String pointsText=o.getAnswer_points().getPoints();
                            // -2 is the fallback when the points text is missing or not a number,
                            // so such papers take the resume branch; "0" parses to 0, which is
                            // above -1 and selects mode 2, while "-1" does not.
                            double points=-2;
                            try {
                                points=Double.parseDouble(pointsText);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if(points>-1){
                                DoExercisePracticeTestActivity.ZuoTiType=2;
                                //说明有分数，不需要显示定位
                            }else{
                                // Without a score, the saved step is compared with the question
                                // ids in the sorted list, and the first match becomes the starting
                                // index; no match keeps index 0.
                                String step=o.getAnswer_points().getStep();
                                for(int i=0;i<allRealQuestionSHOW.size();i++){
                                    if(step.equalsIgnoreCase(allRealQuestionSHOW.get(i).getId())){
                                        o.setQuestions_answer(i);
                                        break;
                                    }
                                }
                            }
                        }else{
                            DoExercisePracticeTestActivity.ZuoTiType=1;
                        }

                        // The shared answer list in ContextUtil is replaced with an empty one
                        // before the practice screen opens, so answers from a previous paper are
                        // not carried in.
                        ContextUtil.allQuestionAnswerPracticeTest=new ArrayList<>();
                        // The practice screen receives the assembled ExerciseQuestion and the
                        // paper id.
                        Intent intent=new Intent();
                        intent.putExtra("exerciseQuestion",o);
                        intent.putExtra("examinationpaperid",examinationpaperid);
                        intent.setClass(DoExerciseSimulateTypeActivity.this,DoExercisePracticeTestActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    // A parse or conversion error on any page ends the chain with a load-failed
                    // toast; pages already merged stay in allRealQuestionSHOW until the next tap
                    // resets start.
                    e.printStackTrace();
                    showToast("加载失败");
                }
            }
            // A request error on any page also stops the chain with the same toast.
            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败");
            }
            // Runs after either success or error, so the dialog is dismissed on both paths.
            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }

}
