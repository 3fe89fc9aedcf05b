/*
 * Shows a paged, searchable list of recorded class sessions for the class id passed in the
 * launching Intent, and opens playback for a chosen session. The search box, the search icon and
 * pull-to-refresh all reset the offset to 0 and call load(); load-more first advances the offset
 * by one page. load() builds a REST-style path URL and flattens the nested JSON arrays in the
 * reply into RebroadcastListBean rows held in allbean. The inner Adapter reads allbean directly. A
 * row's view button calls loadrebroadcastdetail(), which fetches the playback parameters and hands
 * them to LookVideoActivity, or sends the user to LoginActivity when an HTML page comes back.
 */
package com.soltelio.qidianjiaoyu.activity.classschedule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.RebroadcastListBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//录播课表

public class RebroadcastClassScheduleActivity extends BaseActivity{
    /**
     * Tag for every Log.e call in this activity, including the full response bodies.
     */
    String TAG = "RebroadcastClassScheduleActivity";

    //返回
    ImageView back;
    //课表
    XListView xlistview;
    //数据为空的时候显示
    LinearLayout layout_nodata;
    //数据不为空的时候显示
    LinearLayout layout_data;
    //搜索框
    EditText et_search;
    //搜索图片
    ImageView img_search;

    /**
     * Rows shown by the list. A first-page load replaces this reference and later pages append to
     * it; the adapter reads the field on every call, so it sees whichever list is current.
     */
    List<RebroadcastListBean> allbean = new ArrayList<>();
    /**
     * Created with the field, so it exists before initListener attaches it to the list.
     */
    Adapter adapter = new Adapter();

    //id作为参数传递
    String id = "";


    //开始位置，每页条数
    int start = 0,limit=10;
    //搜索
    String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebroadcast_class_schedule);

        // getStringExtra returns null when the extra is absent, and string concatenation would
        // then put the text null into the URL path.
        id = getIntent().getStringExtra("id");
        Log.e(TAG,"id  "+id);

        initview();

    }

    /*------------声明控件-----------*/
    @Override
    public void findviewWithId() {
        //返回
        back = findViewById(R.id.back);
        //课表
        xlistview = findViewById(R.id.xlistview);
        //搜索框
        et_search = this.findViewById(R.id.et_search);
        //搜索按钮
        img_search = this.findViewById(R.id.img_search);
        //数据不为空的时候显示
        layout_data = findViewById(R.id.layout_data);
        //数据为空的时候显示
        layout_nodata = findViewById(R.id.layout_nodata);
    }

    /**
     * 隐藏输入键盘
     * @param v
     */
    public void hideKeyboard(View v) {
        //v是一个输入框控件,或者是这个activity中的任意对象。
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 强制隐藏键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //搜索
    @Override
    public void initListener() {

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it, and
                // returning false for any other action leaves the default editor handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 先隐藏键盘
                    hideKeyboard(et_search);
                    //取搜索关键字并去掉空格
                    search = et_search.getText().toString().trim();
                    // trim only removes whitespace at the ends; this also drops spaces inside the
                    // text, so "math  2" becomes "math2".
                    search = search.replaceAll(" ","");

                    // Resetting the offset makes the success callback replace allbean instead of
                    // appending to the old result set.
                    start = 0;
                    load();

                    return true;
                }
                return false;
            }
        });

        back.setOnClickListener(this);
        img_search.setOnClickListener(this);

        //设置刷新模式：可以下拉刷新，默认不能加载更多
        xlistview.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page of limit rows.
        xlistview.setPullLoadEnable(false);
        //刷新接口
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                /*-------下拉刷新   加载第一页---------*/

                //开始位置，每页条数
                start = 0;

                // Page one replaces the list, so rows that were deleted on the server disappear on
                // refresh.
                load();
            }

            @Override
            public void onLoadMore() {
                /*-------上拉刷新   加载下一页---------*/
                //开始位置，每页条数
                start = start + limit;

                // start is advanced before the request; if the request fails, load() or
                // callback_onError moves it back by limit.
                load();
            }
        });

        /*--------------给课表列表设置适配器--------------*/
        xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {

        load();

    }

    /**
     * Handles the two views registered in initListener. The search branch repeats the keyboard
     * search path, but without hiding the keyboard.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.back:
                finish();
                break;

            case R.id.img_search:
                //搜索
                search = et_search.getText().toString().trim();
                search = search.replaceAll(" ","");

                start = 0;
                load();
                break;

        }
    }

    /*-------------加载录播课表-----------------*/
    void load(){

        // When there is no network, the spinner is stopped and the offset is rolled back. For
        // example, a load-more that set start to 10 returns it to 0, while a refresh stays at 0
        // because of Math.max.
        if(!BaseUtils.isNetWork(this)){

            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);

            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }

        // type selects the segment after the class id. It is 1 only when the stored "class" equals
        // "1" (ignoring case) and "zbt" is neither "bk" nor empty; every other case leaves it 0.
        String classes = (String)SharedPreferencesUtil.getData("class","");
        int type = 0;

        if(classes.equalsIgnoreCase("1")) {
            String zbt = (String)SharedPreferencesUtil.getData("zbt","");
            if(zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {
                //录播
                type = 0;
            } else {
                //直播
                type = 1;
            }
        }

        // Path layout is 1/id/type/start/limit. For example, id "7", type 0 and start 10 give
        // .../recordingapp/1/7/0/10/10.
        String req_url = "http://school.example/online/classroom/index/recordingapp/1/"+id+"/"+type+"/"+start+"/"+limit;


        if(!TextUtils.isEmpty(search)){
            //拼接搜索关键字
            req_url = req_url+"/"+Uri.encode(search);
        }

        //请求接口
        Xutils3Utils.GET(req_url, new HashMap<>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {

                //结束刷新
                XListViewUtil.endload(xlistview);

                Log.e(TAG,"callback_onSuccess  "+result);

                try{

                    // An empty body or the literal text null is treated as an empty array. That
                    // yields zero rows, clears the list when start is 0 and disables load-more.
                    if(TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")){

                        //表示没有更多数据了
                        xlistview.setPullLoadEnable(false);
                        result = "[]";

                    }

                    //解析数据
                    List<RebroadcastListBean> beans = new ArrayList<>();

                    //返回的是数组的数组
                    JSONArray allarray = new JSONArray(result);

                    //一共有几个
                    for(int i=0;i<allarray.length();i++){

                        //我要把每一个都取出来
                        JSONArray array = allarray.getJSONArray(i);
                        //把里面的所有数据取出来
                        for(int j=0;j<array.length();j++){

                            // getJSONObject and each getString or getInt below throw JSONException
                            // when a key is missing. That aborts the whole page into the catch, so
                            // allbean keeps its previous contents.
                            JSONObject object =  array.getJSONObject(j);

                            Log.e(TAG,""+object.toString());

                            String date = object.getString("date");
                            // This local holds the row's own id and shadows the activity's id
                            // field inside this loop.
                            String id = object.getString("id");
                            String subject = object.getString("subject");
                            String classstr = object.getString("class");
                            String code = object.getString("code");
                            String number = object.getString("number");
                            String startDate = object.getString("startDate");
                            String invalidDate = object.getString("invalidDate");
                            String duration = object.getString("duration");
                            String teacherToken = object.getString("teacherToken");
                            String studentToken = object.getString("studentToken");
                            String studentClientToken = object.getString("studentClientToken");
                            String assistantToken = object.getString("assistantToken");
                            String speakerInfo = object.getString("speakerInfo");
                            String scheduleInfo = object.getString("scheduleInfo");
                            String description = object.getString("description");
                            String webJoin = object.getString("webJoin");
                            String clientJoin = object.getString("clientJoin");
                            String uiMode = object.getString("uiMode");
                            String uiColor = object.getString("uiColor");
                            String scene = object.getString("scene");
                            String uiWindow = object.getString("uiWindow");
                            String uiVideo = object.getString("uiVideo");
                            String upgrade = object.getString("upgrade");
                            String sec = object.getString("sec");
                            String realtime = object.getString("realtime");
                            String maxAttendees = object.getString("maxAttendees");
                            String teacherJoinUrl = object.getString("teacherJoinUrl");
                            String studentJoinUrl = object.getString("studentJoinUrl");
                            String mobileMode = object.getString("mobileMode");
                            String state = object.getString("state");
                            String manager = object.getString("manager");
                            String datestr = "";
                            // Only datestr and completion are optional here, defaulting to an
                            // empty string and 0. Every other key must be present.
                            if(object.has("datestr") && !object.isNull("datestr")) {
                                datestr = object.getString("datestr");
                            }
                            String ip = object.getString("ip");
                            String order = object.getString("order");
                            String gensee = object.getString("gensee");
                            String invalid = object.getString("invalid");
                            String gensee_post = object.getString("gensee_post");
                            String gensee_return = object.getString("gensee_return");
                            String error = object.getString("error");
                            String error_msg = object.getString("error_msg");
                            // getInt accepts a number or a numeric string; anything else throws
                            // and fails the page.
                            int zb = object.getInt("zb");
                            String this_date = object.getString("this_date");
                            String start_date = object.getString("start_date");
                            String end_date = object.getString("end_date");
                            String week = object.getString("week");
                            double completion = 0;
                            if(object.has("completion") && !object.isNull("completion")) {
                                completion = object.getDouble("completion");
                            }

                            beans.add(new RebroadcastListBean(date,id,subject,classstr,code,number,startDate,invalidDate,duration,
                                    teacherToken,studentToken,studentClientToken,assistantToken,speakerInfo,scheduleInfo,description,
                                    webJoin,clientJoin,uiMode,uiColor,scene,uiWindow,uiVideo,upgrade,sec,realtime,maxAttendees,
                                    teacherJoinUrl,studentJoinUrl,mobileMode,state,manager,datestr,ip,order,gensee,
                                    invalid,gensee_post,gensee_return,error,error_msg,zb,this_date,start_date,end_date,
                                    week,completion) );
                        }
                    }

                    // Offset 0 means a fresh query from search, refresh or the first load, so the
                    // new page replaces the old rows. Any other offset appends.
                    if(start == 0) {

                        allbean = beans;
                    }else{

                        allbean.addAll(beans);
                    }

                    // A full page suggests more rows may follow. For example, 10 rows with limit
                    // 10 enables load-more, while 7 disables it. When the total is an exact
                    // multiple of limit, one extra request returns an empty page, which then turns
                    // it off.
                    if(beans.size() == limit){
                        //还有更多数据
                        xlistview.setPullLoadEnable(true);
                    }else{
                        //已经没有数据了
                        xlistview.setPullLoadEnable(false);
                    }

                    // Called on every parsed response, including empty ones, so the list redraws
                    // from the current allbean.
                    adapter.notifyDataSetChanged();

                }catch (Exception e){
                    e.printStackTrace();
                    // The rows parsed so far are discarded, because allbean is only assigned after
                    // the loops finish.
                    showToast("加载失败");
                }

                // Runs after parse failures as well, so the panels follow whatever allbean holds:
                // the old rows when a later page fails, or the empty panel if nothing was ever
                // loaded.
                if(allbean.size() > 0){

                    layout_data.setVisibility(View.VISIBLE);
                    layout_nodata.setVisibility(View.GONE);
                }else{

                    layout_data.setVisibility(View.GONE);
                    layout_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Undoes the offset advance made by onLoadMore, so the next load-more asks for the
                // same page again. The value never goes below 0.
                start = Math.max(start - limit, 0);

                //结束刷新
                XListViewUtil.endload(xlistview);

                // Rows already on screen are kept after a failed request; the empty panel only
                // appears when nothing has loaded yet.
                if(allbean.size() == 0) {
                    layout_data.setVisibility(View.GONE);
                    layout_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void callback_onFinished() {
                //结束刷新
                XListViewUtil.endload(xlistview);
            }
        });
    }


    //录播查看
    void loadrebroadcastdetail(String recordId){

        if(!BaseUtils.isNetWork(this)){

            showToast(R.string.text_qjcwl);

            return;
        }
        //正在加载
        showLoading2("正在加载...");

        String req_url = "http://school.example/online/classroom/index/recording_showapp/"+recordId+"/";

        //请求接口
        Xutils3Utils.GET(req_url, new HashMap<>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {

                dismissProgressDialog();

                Log.e(TAG,"callback_onSuccess  "+result);

                try{

                    // An empty body shows a toast and starts nothing; dismissProgressDialog has
                    // already run.
                    if(TextUtils.isEmpty(result)){
                        showToast("无数据");
                        return;
                    }

                    // An HTML page (detected by DOCTYPE or Doctype) instead of JSON is taken as a
                    // lost login. The stored "id" is cleared and the login screen is opened
                    // instead of the player.
                    if(result.contains("DOCTYPE") || result.contains("Doctype")){
                        CloseActivityClass.exitClient(RebroadcastClassScheduleActivity.this);
                        //清除登录信息
                        SharedPreferencesUtil.putData("id","");
                        Intent intent = new Intent();
                        intent.setClass(RebroadcastClassScheduleActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    JSONObject object = new JSONObject(result);

                    String id = object.getString("id");
                    String subject = object.getString("subject");
                    String code = object.getString("code");
                    String invalidDate = object.getString("invalidDate");
                    String startDate = object.getString("startDate");
                    String uid = object.getString("uid");

                    // Player credentials sit in a nested "url" object. Its uid and rand must be
                    // numeric, because getLong throws otherwise.
                    JSONObject urlobject = object.getJSONObject("url");
                    String url = urlobject.getString("url");
                    String nickname = urlobject.getString("nickname");
                    String mobile = urlobject.getString("mobile");
                    String token = urlobject.getString("token");
                    String sec = urlobject.getString("sec");
                    String roomid = urlobject.getString("roomid");
                    long uids = urlobject.getLong("uid");
                    long rand = urlobject.getLong("rand");

                    // The player URL is built by plain concatenation of the server values, with no
                    // encoding, under the query key "moblie" as spelled here.
                    String webviewurl = url+"?moblie="+mobile+"&nickname="+nickname+"&token="+token+"&sec="+sec+"&uid="+uids+"&rand="+rand;

                    Intent intent = new Intent();
                    //传递url
                    intent.putExtra("url",webviewurl);
                    // The LookVideoActivity extras below are keyed by name, so any key renamed
                    // here must also be renamed where the player reads it.
                    intent.putExtra("type",1);
                    // The numeric uid from the nested "url" object is sent as "uid" (a long),
                    // while the top-level uid string is sent as "uids" below.
                    intent.putExtra("uid",uids);
                    intent.putExtra("id",recordId);
                    //昵称
                    intent.putExtra("nickname",nickname);
                    //手机号码
                    intent.putExtra("mobile",mobile);
                    //身份标识
                    intent.putExtra("token",token);
                    intent.putExtra("sec",sec);
                    //房间号
                    intent.putExtra("roomid",roomid);
                    intent.putExtra("rand",rand);

                    intent.putExtra("subject",subject);
                    intent.putExtra("code",code);
                    intent.putExtra("invalidDate",invalidDate);
                    intent.putExtra("startDate",startDate);
                    intent.putExtra("uids",uid);
                    // The top-level id of the detail reply travels as "classroom", separately from
                    // the recordId sent as "id".
                    intent.putExtra("classroom",id);

                    //跳到观看界面
                    intent.setClass(RebroadcastClassScheduleActivity.this, LookVideoActivity.class);
                    startActivity(intent);


                }catch (Exception e){
                    e.printStackTrace();
                    showToast("加载失败");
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

    /*
     * ---------------------------------------------------------------------------------------------------
     * 录播列表适配器
     * */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the field at call time, so the adapter follows allbean even after it has been
            // replaced.
            return allbean.size();
        }

        @Override
        public Object getItem(int i) {
            return allbean.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so nothing that relies on item ids can tell rows apart.
            return 0;
        }


        /**
         * Caches each row's child views on the row view via setTag, so recycled rows skip the
         * findViewById lookups.
         */
        class ViewHolder{
            //分隔线
            View item_myclassschedule1_flag;
            //日期
            TextView item_rebroadcast_class_schedule_date;
            //课程名
            TextView item_rebroadcast_class_schedule_name;
            //班级名
            TextView item_rebroadcast_class_schedule_class;
            //课件,白板,成员
            TextView item_rebroadcast_class_schedule_speakerInfo;
            //时间
            TextView item_rebroadcast_class_schedule_time;
            //描述
            TextView item_rebroadcast_class_schedule_description;

            //完成度
            TextView item_rebroadcast_class_schedule_completion;
            //查看按钮
            TextView item_rebroadcast_class_schedule_look;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;
            // A null view means no recycled row is available. The row is then inflated without a
            // parent, and its holder is stored as the tag that the else branch reads back.
            if(view == null){
                holder = new ViewHolder();

                view = LayoutInflater.from(RebroadcastClassScheduleActivity.this).inflate(R.layout.item_rebroadcast_class_schedule,null);

                //分隔线
                holder.item_myclassschedule1_flag = view.findViewById(R.id.item_myclassschedule1_flag);

                //日期
                holder.item_rebroadcast_class_schedule_date = view.findViewById(R.id.item_rebroadcast_class_schedule_date);
                //课程名
                holder.item_rebroadcast_class_schedule_name = view.findViewById(R.id.item_rebroadcast_class_schedule_name);
                //班级名
                holder.item_rebroadcast_class_schedule_class = view.findViewById(R.id.item_rebroadcast_class_schedule_class);
                holder.item_rebroadcast_class_schedule_speakerInfo = view.findViewById(R.id.item_rebroadcast_class_schedule_speakerInfo);

                //时间
                holder.item_rebroadcast_class_schedule_time = view.findViewById(R.id.item_rebroadcast_class_schedule_time);

                //描述
                holder.item_rebroadcast_class_schedule_description = view.findViewById(R.id.item_rebroadcast_class_schedule_description);

                //完成情况
                holder.item_rebroadcast_class_schedule_completion = view.findViewById(R.id.item_rebroadcast_class_schedule_completion);
                //查看按钮
                holder.item_rebroadcast_class_schedule_look = view.findViewById(R.id.item_rebroadcast_class_schedule_look);

                view.setTag(holder);
            }else{

                holder = (ViewHolder)view.getTag();
            }

            // The top separator is shown only on the first row. It is set explicitly both ways
            // because recycled views keep their previous visibility.
            if(position == 0){
                //第一条的时候显示
                holder.item_myclassschedule1_flag.setVisibility(View.VISIBLE);
            }else{
                //后面的都不显示
                holder.item_myclassschedule1_flag.setVisibility(View.GONE);
            }
            //数据绑定
            RebroadcastListBean bean = allbean.get(position);

            //日期
            holder.item_rebroadcast_class_schedule_date.setText(""+bean.getThis_date());
            //课程名
            holder.item_rebroadcast_class_schedule_name.setText(""+bean.getSubject());
            //班级
            holder.item_rebroadcast_class_schedule_class.setText(""+bean.getClassstr());
            //课件,白板,成员
            holder.item_rebroadcast_class_schedule_speakerInfo.setText(""+bean.getSpeakerInfo());
            //时间
            holder.item_rebroadcast_class_schedule_time.setText(bean.getStart_date()+"~"+bean.getEnd_date());
            //描述
            holder.item_rebroadcast_class_schedule_description.setText(""+bean.getDescription());

            //已完成
            holder.item_rebroadcast_class_schedule_completion.setText(bean.getCompletion()+"%");
            //查看按钮
            holder.item_rebroadcast_class_schedule_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens playback using the row's own id, not the class id used for the list
                    // request.
                    loadrebroadcastdetail(bean.getId());

                }
            });

            // The same view object, new or recycled, is returned with its fields filled for this
            // position.
            return view;
        }


    }

}
