/*
 * Shows an answer sheet of numbered question cells for one training exercise, then hands the
 * chosen question back to the caller. The exercise arrives as a serialized Intent extra. initdata
 * numbers its question statuses from 1 and splits them into rows of five with fenye, and the
 * adapter draws one row per list item. Each cell is coloured by whether isanswer finds its
 * question id in the shared ContextUtil.allQuestionAnswerTrain list. Tapping a cell, or confirming
 * a restart, sets result code 100 with a "qid" extra and finishes the screen.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.ExerciseQuestionTrain;
import com.soltelio.qidianjiaoyu.bean.QuestionAnswerTrain;
import com.soltelio.qidianjiaoyu.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetTrainActivity extends BaseActivity {


    ImageView back;
    ListView listview;
    TextView tv_reatsrtdoexerise;

    /**
     * The adapter reads allQuestionStatusShow on every call, so replacing that field and then
     * notifying the adapter is enough to refresh the list.
     */
    Adapter adapter = new Adapter();
    /**
     * Stays null until onCreate reads the Intent extra.
     */
    ExerciseQuestionTrain exerciseQuestiontrain = null;
    /**
     * Rows of at most five statuses. It starts empty, so the list shows nothing until initdata
     * fills it.
     */
    List<List<ExerciseQuestionTrain.QuestionStatus>> allQuestionStatusShow = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet_train);
        // initdata uses this field without a null check, so the launching Intent must carry a
        // serializable "exerciseQuestiontrain" extra.
        exerciseQuestiontrain = (ExerciseQuestionTrain) getIntent().getSerializableExtra("exerciseQuestiontrain");
        initview();

    }




    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_reatsrtdoexerise = findViewById(R.id.tv_reatsrtdoexerise);
        listview = findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        tv_reatsrtdoexerise.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The adapter is attached while allQuestionStatusShow is still empty; the notify call at
        // the end of this method makes the rows appear.
        listview.setAdapter(adapter);
        List<ExerciseQuestionTrain.QuestionStatus> questionStatuList=exerciseQuestiontrain.getAllQuestionStatus();
        for(int i=0;i<questionStatuList.size();i++){
            ExerciseQuestionTrain.QuestionStatus questionStatus=questionStatuList.get(i);
            // Labels are 1-based and follow list order, so the first question shows "1". The
            // statuses are changed in place, so the exercise object itself now carries these
            // numbers.
            questionStatus.setFlagposition(i+1);
        }

        // For example, 12 statuses become rows of 5, 5 and 2.
        allQuestionStatusShow = fenye(questionStatuList, 5);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The restart needs confirmation first. Choosing the negative button only closes the
            // dialog and changes nothing.
            case R.id.tv_reatsrtdoexerise:
                AlertDialog.Builder builder = new AlertDialog.Builder(AnswerSheetTrainActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您确定重新做题吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Swaps the shared answer list for an empty one, so isanswer then reports
                        // every question as unanswered.
                        ContextUtil.allQuestionAnswerTrain =new ArrayList<>();
                        Intent intent = new Intent();
                        // The caller gets "-1" in "qid" instead of a real question id, under the
                        // same result code 100 that cell taps use.
                        intent.putExtra("qid", "-1");
                        setResult(100, intent);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }



    /**
     * Scans the shared answer list linearly and compares ids without regard to case, stopping at
     * the first match. An empty list gives false. getView calls this once per filled cell, so each
     * bind costs up to five scans.
     */
    boolean isanswer(String questionid){
        boolean flag=false;
     for(QuestionAnswerTrain questionAnswerTrain:ContextUtil.allQuestionAnswerTrain){
         if(questionAnswerTrain.getQuestionid().equalsIgnoreCase(questionid)){
             flag=true;
             break;
         }
     }
     return flag;
 }

    /**
     * Each list item is one row of up to five question cells.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allQuestionStatusShow.size();

        }

        @Override
        public Object getItem(int position) {
            return allQuestionStatusShow.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable id, so every position returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            ViewHolder vholder;
            // Uses the usual holder reuse. A new row is inflated and its five cells are looked up
            // once; a recycled row gets them back from its tag.
            if (convertView == null) {
                vholder = new ViewHolder();
                v = LayoutInflater.from(AnswerSheetTrainActivity.this).inflate(R.layout.item_answersheet, null);
                vholder.item_answersheet_1 = v.findViewById(R.id.item_answersheet_1);
                vholder.item_answersheet_2 = v.findViewById(R.id.item_answersheet_2);
                vholder.item_answersheet_3 = v.findViewById(R.id.item_answersheet_3);
                vholder.item_answersheet_4 = v.findViewById(R.id.item_answersheet_4);
                vholder.item_answersheet_5 = v.findViewById(R.id.item_answersheet_5);

                v.setTag(vholder);
            } else {
                v = convertView;
                vholder = (ViewHolder) v.getTag();
            }


            // Declared final so the click listeners below can capture this row's statuses.
            final List<ExerciseQuestionTrain.QuestionStatus> allbean = allQuestionStatusShow.get(position);
            // Each of the five blocks fills one cell if the row has that many entries. Answered
            // questions get the filled background with white text; the rest get the outlined
            // background. On a short last row, such as one with 2 entries, cells 3 to 5 are set
            // INVISIBLE, which keeps their space so the numbers stay aligned in columns.
            if (allbean.size() >= 1) {
                final ExerciseQuestionTrain.QuestionStatus questionStatus = allbean.get(0);
                vholder.item_answersheet_1.setVisibility(View.VISIBLE);
                vholder.item_answersheet_1.setText(questionStatus.getFlagposition()+"");
                if (isanswer(questionStatus.getQuestionid())) {
                    vholder.item_answersheet_1.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);
                    vholder.item_answersheet_1.setTextColor(getResources().getColor(R.color.white));
                } else {
                    vholder.item_answersheet_1.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                    vholder.item_answersheet_1.setTextColor(getResources().getColor(R.color.col_147));
                }
            } else {
                // Only visibility changes here. Text and background left over from a recycled row
                // stay on the view but are hidden.
                vholder.item_answersheet_1.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 2) {
                final ExerciseQuestionTrain.QuestionStatus questionStatus = allbean.get(1);
                vholder.item_answersheet_2.setVisibility(View.VISIBLE);
                vholder.item_answersheet_2.setText(questionStatus.getFlagposition()+"");
                if (isanswer(questionStatus.getQuestionid())) {
                    vholder.item_answersheet_2.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);
                    vholder.item_answersheet_2.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.white));
                } else {
                    vholder.item_answersheet_2.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                    vholder.item_answersheet_2.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.col_147));
                }
            } else {
                vholder.item_answersheet_2.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 3) {
                final ExerciseQuestionTrain.QuestionStatus questionStatus = allbean.get(2);
                vholder.item_answersheet_3.setVisibility(View.VISIBLE);
                vholder.item_answersheet_3.setText(questionStatus.getFlagposition()+"");
                if (isanswer(questionStatus.getQuestionid())) {
                    vholder.item_answersheet_3.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);
                    vholder.item_answersheet_3.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.white));
                } else {
                    vholder.item_answersheet_3.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                    vholder.item_answersheet_3.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.col_147));
                }
            } else {
                vholder.item_answersheet_3.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 4) {
                final ExerciseQuestionTrain.QuestionStatus questionStatus = allbean.get(3);
                vholder.item_answersheet_4.setVisibility(View.VISIBLE);
                vholder.item_answersheet_4.setText(questionStatus.getFlagposition()+"");
                if (isanswer(questionStatus.getQuestionid())) {
                    vholder.item_answersheet_4.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);
                    vholder.item_answersheet_4.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.white));
                } else {
                    vholder.item_answersheet_4.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                    vholder.item_answersheet_4.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.col_147));
                }
            } else {
                vholder.item_answersheet_4.setVisibility(View.INVISIBLE);
            }

            if (allbean.size() >= 5) {
                final ExerciseQuestionTrain.QuestionStatus questionStatus = allbean.get(4);
                vholder.item_answersheet_5.setVisibility(View.VISIBLE);
                vholder.item_answersheet_5.setText(questionStatus.getFlagposition()+"");
                if (isanswer(questionStatus.getQuestionid())) {
                    vholder.item_answersheet_5.setBackgroundResource(R.drawable.corners_69_136_241_bg_round20);
                    vholder.item_answersheet_5.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.white));
                } else {
                    vholder.item_answersheet_5.setBackgroundResource(R.drawable.corners_white_bg_round20_line);
                    vholder.item_answersheet_5.setTextColor(AnswerSheetTrainActivity.this.getResources().getColor(R.color.col_147));
                }
            } else {
                vholder.item_answersheet_5.setVisibility(View.INVISIBLE);
            }


            // Listeners are set again on every bind because the holder's views are reused for
            // other rows. Each listener sends its own row's question id back with result code 100
            // and closes the sheet.
            vholder.item_answersheet_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(0).getQuestionid());
                    setResult(100, intent);
                    finish();
                }
            });
            vholder.item_answersheet_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(1).getQuestionid());
                    setResult(100, intent);
                    finish();
                }
            });
            vholder.item_answersheet_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(2).getQuestionid());
                    setResult(100, intent);
                    finish();
                }
            });
            vholder.item_answersheet_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(3).getQuestionid());
                    setResult(100, intent);
                    finish();
                }
            });
            vholder.item_answersheet_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("qid", allbean.get(4).getQuestionid());
                    setResult(100, intent);
                    finish();
                }
            });

            return v;
        }

        /**
         * Caches the five cells of one row so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            TextView item_answersheet_1, item_answersheet_2, item_answersheet_3, item_answersheet_4, item_answersheet_5;
        }
    }


    /**
     * Splits the list into consecutive pages of pageSize; any remainder goes into a shorter final
     * page. The pages are subList views over the given list, not copies, so a change made through
     * one shows in the other. An empty list yields no pages.
     */
    public static List<List<ExerciseQuestionTrain.QuestionStatus>> fenye(List<ExerciseQuestionTrain.QuestionStatus> list,int pageSize){
        List<List<ExerciseQuestionTrain.QuestionStatus>> listss = new ArrayList<>();
        //计算出余数
        int remend= list.size()%pageSize;
        //获取页数
        int number=list.size()/pageSize;
        // Rounds the page count up. With 12 items and a size of 5, remend is 2, so number goes
        // from 2 to 3.
        number=remend>0?number+1:number;
        // Tracing 12 items: page 1 is subList(0,5), page 2 is subList(5,10), and page 3 takes the
        // last-page branch, subList(10,12). When remend is 0 every page is full, so 10 items give
        // (0,5) and (5,10).
        for (int i = 1; i <=number; i++) {
            if (remend == 0) {
                //刚好够分的时候
                //左闭右开
                listss.add(list.subList((i-1)*pageSize, pageSize*i));
            } else if (i == number) {
                //是否是最后一页
                listss.add(list.subList((i-1)*pageSize, list.size()));
            }else{
                //左闭右开
                listss.add(list.subList((i-1)*pageSize, pageSize*i));
            }
        }

        return listss;
    }
}
