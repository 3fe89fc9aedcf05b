/*
 * Shows a two-level list of wrong answers. load fetches a JSON list of WrongQuestion groups into
 * allbean, and Adapter renders each group's name above a collapsible nested list that
 * AdapterAnswer fills with that group's answers. Tapping a group header flips its isshow flag and
 * redraws the list. Tapping an answer calls loadquestion with that answer's getValue0(), which
 * fetches one WrongQuestionDetail, turns its option string into option beans and opens
 * WrongQuestionDetailActivity. Both requests treat a body containing a doctype as a lost session:
 * they close activities through CloseActivityClass and start LoginActivity.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.WrongQuestion;
import com.soltelio.qidianjiaoyu.bean.WrongQuestionDetail;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WrongQuestionListActivity extends BaseActivity {
    ImageView back;
    ListView xlistview;
    LinearLayout layout_nodata;
    String TAG="WrongQuestionListActivity";

    /**
     * A successful load replaces this list wholesale rather than changing it in place. Adapter
     * reads the field on every call, so notifyDataSetChanged must follow each replacement.
     */
    List<WrongQuestion> allbean=new ArrayList<>();
    /**
     * Created together with the activity so initdata can attach it before any data arrives. Its
     * getCount reads allbean at call time, so the initial empty list shows no rows.
     */
    Adapter adapter=new Adapter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_question_list);

        initview();
    }

    @Override
    public void findviewWithId() {
        back=findViewById(R.id.back);
        xlistview=findViewById(R.id.xlistview);
        layout_nodata=findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The adapter is attached before load runs, so the success callback only needs
        // notifyDataSetChanged to show the new rows.
        xlistview.setAdapter(adapter);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    void load(){
        // Without a network the request is skipped after a toast, so the list keeps its current
        // contents and no loading dialog is shown.
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        // zbtType, the path segment, is 1 only when the stored "class" value equals "1" ignoring
        // case and the stored "zbt" value is neither empty nor "bk". For example, class "1" with
        // zbt "zk" gives 1, class "1" with zbt "bk" gives 0, and any other class gives 0 whatever
        // zbt holds.
        boolean is_zhibo=((String) SharedPreferencesUtil.getData("class","")).equalsIgnoreCase("1");
        int zbtType = 0;
        if (is_zhibo) {
            String zbt= (String) SharedPreferencesUtil.getData("zbt","");
            if(!zbt.equalsIgnoreCase("bk")&&!TextUtils.isEmpty(zbt))
                zbtType=1;
        }
        showLoading2("正在加载...");


        // The parameter map is empty; the type travels only in the path.
        Xutils3Utils.GET("https://learning-site.example/bolearn_online/questions/index/errorapp/"+zbtType+"/", new HashMap<String, String>(), new Xutils3CallBack(){

            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                // The check matches only these two spellings, case-sensitively; a body containing
                // "doctype" in another casing goes on to Gson parsing.
                if(result.contains("DOCTYPE")||result.contains("Doctype")){
                    CloseActivityClass.exitClient(WrongQuestionListActivity.this);
                    Intent intent=new Intent();
                    intent.setClass(WrongQuestionListActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // The parsed list replaces allbean, the field Adapter reads, before
                    // notifyDataSetChanged, so the redraw sees the new groups.
                    allbean = new Gson().fromJson(result, new TypeToken<List<WrongQuestion>>() {}.getType());
                    adapter.notifyDataSetChanged();

                    // An empty array hides the list and shows layout_nodata in its place.
                    if(allbean.size()>0){
                        xlistview.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                    }else{
                        xlistview.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败");
            }

            @Override
            public void callback_onFinished() {
                // The dialog is dismissed in the success, error and finish callbacks alike, so it
                // closes whichever path the request takes.
                dismissProgressDialog();
            }
        });
    }
    /**
     * Fetches one question by the uid taken from an answer row and appends it directly to the
     * path, with no trailing slash. It then builds the option list and hands the whole
     * WrongQuestionDetail to WrongQuestionDetailActivity under the "detail" extra.
     */
    void loadquestion(String uid){
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        showLoading2("正在加载...");
        Xutils3Utils.GET("https://learning-site.example/bolearn_online/questions/index/qoneapp/"+uid, new HashMap<String, String>(), new Xutils3CallBack(){

            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                if(result.contains("DOCTYPE")||result.contains("Doctype")){
                    CloseActivityClass.exitClient(WrongQuestionListActivity.this);
                    Intent intent=new Intent();
                    intent.setClass(WrongQuestionListActivity.this, LoginActivity.class);
                    startActivity(intent);


                }else{

                    Log.e(TAG, "detail0000  ");
                    WrongQuestionDetail detail = new Gson().fromJson(result, new TypeToken<WrongQuestionDetail>() {}.getType());
                    Log.e(TAG, "detail  "+detail);

                    // The option field is itself a JSON string, so it is parsed a second time as a
                    // list of rows.
                    String option=detail.getOption();

                    Log.e(TAG, "option  "+option);

                    List<WrongQuestionDetail.optionBean> alloption=new ArrayList<>();
                    // TextUtils.isEmpty covers both null and "", and either one leaves alloption
                    // empty.
                    if(!TextUtils.isEmpty(option)){
                        List<List<String>> optionRows = new Gson().fromJson(option, new TypeToken<List<List<String>>>() {}.getType());
                        Log.e(TAG, "optionRows  "+optionRows.size());

                        // Each row is read positionally: index 0 becomes the select value and
                        // index 1 the text. For example, [["A","2"],["B","3"]] yields two
                        // optionBean entries, A/2 and B/3.
                        for(int i=0;i<optionRows.size();i++){
                            List<String> row=optionRows.get(i);
                            String select=row.get(0);
                            String text=row.get(1);
                            alloption.add(new WrongQuestionDetail.optionBean(select,text));
                        }
                    }

                    // alloption is set even when it is empty, so the detail screen receives a list
                    // rather than null.
                    detail.setAlloption(alloption);
                    Intent intent=new Intent();
                    intent.putExtra("detail",detail);
                    intent.setClass(WrongQuestionListActivity.this, WrongQuestionDetailActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                showToast("加载失败");
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
    /**
     * Renders one row per WrongQuestion group: the exam name as a header, plus a NoScrollListView
     * of that group's answers that is visible only while its isshow flag is true.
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
            // Recycled rows keep their holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(WrongQuestionListActivity.this).inflate(R.layout.item_wrongquestion,null);
                holder.item_wrongquestion_layout=convertView.findViewById(R.id.item_wrongquestion_layout);
                holder.item_wrongquestion_name=convertView.findViewById(R.id.item_wrongquestion_name);
                holder.noscrolllistview=convertView.findViewById(R.id.noscrolllistview);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            WrongQuestion bean=allbean.get(position);
            // isshow is read once per bind. The click listener toggles the flag from this snapshot
            // and then redraws the whole list, which rebinds the row with the new value and a
            // fresh listener.
            boolean isshow=bean.isIsshow();
            // Concatenating with "" makes a null name display as the text "null" instead of
            // throwing.
            holder.item_wrongquestion_name.setText(""+bean.getExamination_name());

            holder.item_wrongquestion_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isshow)
                        bean.setIsshow(false);
                    else
                        bean.setIsshow(true);
                    notifyDataSetChanged();
                }
            });

            if(isshow){
                holder.noscrolllistview.setVisibility(View.VISIBLE);
            }else{
                holder.noscrolllistview.setVisibility(View.GONE);
            }

            // A new AdapterAnswer is attached on every bind, including recycled rows and collapsed
            // groups, so the nested list always matches the group now in that row.
            holder.noscrolllistview.setAdapter(new AdapterAnswer(bean.getArray_answer()));



            return convertView;
        }

        class ViewHolder{
            LinearLayout item_wrongquestion_layout;
            TextView item_wrongquestion_name;
            NoScrollListView noscrolllistview;
        }
    }
    /**
     * Lists one group's answers. Each row shows the question name after a colored label and, when
     * tapped, opens that question's detail.
     */
    class AdapterAnswer extends BaseAdapter {
        List<WrongQuestion.Answer> array_answer=new ArrayList<>();
        /**
         * The passed list replaces the default empty one, and getCount calls size on it directly.
         */
        public AdapterAnswer(List<WrongQuestion.Answer> array_answer) {
            this.array_answer = array_answer;
        }

        @Override
        public int getCount() {
            return array_answer.size();
        }

        @Override
        public Object getItem(int position) {
            return array_answer.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(WrongQuestionListActivity.this).inflate(R.layout.item_wrongquestionitem,null);
                holder.layout_item_wrongquestionitem=convertView.findViewById(R.id.layout_item_wrongquestionitem);
                holder.tv_item_wrongquestionitem=convertView.findViewById(R.id.tv_item_wrongquestionitem);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            final WrongQuestion.Answer bean=array_answer.get(position);
            // Html.fromHtml turns the font tag into a span colored #FF4A4A covering only the
            // label, followed by the question name.
            String textdata="<font color='#FF4A4A'>"+"题目："+"</font>"+bean.getQuestions_name();
            holder.tv_item_wrongquestionitem.setText(Html.fromHtml(textdata));
            holder.layout_item_wrongquestionitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getValue0 supplies the id that loadquestion appends to the single-question
                    // request path.
                    loadquestion(bean.getValue0());
                }
            });

            return convertView;
        }

        class ViewHolder{
            LinearLayout layout_item_wrongquestionitem;
            TextView tv_item_wrongquestionitem;
        }
    }
}
