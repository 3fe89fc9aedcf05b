/*
 * Shows the user's study record: a paged list of attended classrooms plus a total time split into
 * hours, minutes and seconds. loaddata fetches one page at a time using the shared start offset
 * and limit. Pull-to-refresh resets start to 0, and load-more moves it forward by limit. A first
 * page replaces allbean and later pages are appended, after which the adapter redraws from
 * allbean. Tapping a row passes its classroom id to loadrebroadcastdetail, which fetches playback
 * details and opens LookVideoActivity with them as extras.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.StudyRecordBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecordActivity extends BaseActivity {
    String TAG = "StudyRecordActivity";
    ImageView back;
    TextView tv_hour;
    TextView tv_minute;
    TextView tv_seconds;
    XListView xlistview;
    /**
     * The adapter reads allbean on every call, so when a first page replaces the list, the new
     * list is shown without building a new adapter.
     */
    Adapter adapter = new Adapter();
    /**
     * start is the offset of the page being requested and limit is the page size; after two
     * load-mores start is 20.
     */
    int start = 0;
    int limit = 10;

    List<StudyRecordBean> allbean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_record);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_hour = findViewById(R.id.tv_hour);
        tv_minute = findViewById(R.id.tv_minute);
        tv_seconds = findViewById(R.id.tv_seconds);
        xlistview = findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        //xlistview相关
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                loaddata();
            }

            @Override
            public void onLoadMore() {
                // For example, start goes from 10 to 20, so the request asks for items 20 to 29.
                start = start + limit;
                loaddata();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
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
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            dismissProgressDialog();
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }
        showLoading2("正在加载...");
        // flag is chosen from the stored class value. With "1", a stored zbt that is empty or "bk"
        // gives 0 and any other zbt gives 1. "2" gives 0 and "3" gives 1. Any other class value,
        // including empty, leaves flag at 0.
        String value = (String) SharedPreferencesUtil.getData("class", "");
        int flag=0;
        if(value.equalsIgnoreCase("1")){
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if(zbt.equalsIgnoreCase("bk")||TextUtils.isEmpty(zbt)){
                flag=0;
            }else {
                flag=1;
            }
        }else if(value.equalsIgnoreCase("2")){
            flag=0;
        }else if(value.equalsIgnoreCase("3")){
            flag=1;
        }
        // The path ends in flag, start and limit; with flag 1, start 10 and limit 10 it ends in
        // recordapp/1/10/10.
        Xutils3Utils.GET("http://edu-portal.example/bolearn_online/user/set/recordapp/"+flag + "/" + start + "/" + limit, new HashMap<>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                try {
                    JSONObject obj = new JSONObject(result);
                    String closeTime = obj.getString("closeTime");
                    JSONArray data = obj.getJSONArray("data");
                    List<StudyRecordBean> list = new Gson().fromJson(data.toString(), new TypeToken<List<StudyRecordBean>>() {
                    }.getType());
                    // A first page replaces the list, so a refresh drops the old rows; later pages
                    // are appended in arrival order.
                    if (start == 0) {
                        allbean = list;
                    } else {
                        allbean.addAll(list);
                    }

                    // A short page means the server has no more rows, so load-more is turned off.
                    // A page of exactly limit items keeps it on, even if the next page turns out
                    // to be empty.
                    if (list.size() < limit) {
                        xlistview.setPullLoadEnable(false);
                    } else {
                        xlistview.setPullLoadEnable(true);
                    }
                    // The list is redrawn before closeTime is split, so the rows are already
                    // updated when the time parsing runs.
                    adapter.notifyDataSetChanged();

                    // closeTime is split on its two-character hour and minute markers, and its
                    // last character is dropped as the seconds unit. For example, with
                    // "3小时25分钟10秒", hourIndex is 1 and gives "3". minuteIndex is 5, and
                    // substring(3,5) gives "25". substring(7,9) gives "10".
                    int hourIndex = closeTime.indexOf("小时");
                    String xiaoshistr = closeTime.substring(0, hourIndex);
                    int minuteIndex = closeTime.indexOf("分钟");
                    String fenzhongstr = closeTime.substring(hourIndex + 2, minuteIndex);
                    String miaostr = closeTime.substring(minuteIndex + 2, closeTime.length() - 1);
                    Log.e(TAG, "xiaoshistr  " + xiaoshistr);
                    Log.e(TAG, "fenzhongstr  " + fenzhongstr);
                    Log.e(TAG, "miaostr  " + miaostr);
                    tv_hour.setText(xiaoshistr + "");
                    tv_minute.setText(fenzhongstr + "");
                    tv_seconds.setText(miaostr + "");

                } catch (JSONException e) {
                    // When the body is not valid JSON or lacks a key, load-more is disabled and
                    // start keeps its advanced value.
                    xlistview.setPullLoadEnable(false);
                    e.printStackTrace();
                    showToast("加载失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Moving start back by limit makes the next load-more request the same page again;
                // Math.max keeps a failed first page at 0.
                start = Math.max(start - limit, 0);
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }
        });
    }

    //跳转回放接口
    void loadrebroadcastdetail(String classroomid) {
        if (!BaseUtils.isNetWork(StudyRecordActivity.this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        // The classroom id is placed in the path, followed by a trailing slash.
        Xutils3Utils.GET("http://edu-portal.example/bolearn_online/classroom/index/recording_showapp/" + classroomid + "/", new HashMap<String, Object>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    String id = obj.getString("id");
                    String subject = obj.getString("subject");
                    String code = obj.getString("code");
                    String invalidDate = obj.getString("invalidDate");
                    String startDate = obj.getString("startDate");
                    String uids = obj.getString("uid");
                    JSONObject objurl = obj.getJSONObject("url");
                    String url = objurl.getString("url");

                    String nickname = objurl.getString("nickname");
                    String mobile = objurl.getString("mobile");
                    String token = objurl.getString("token");
                    String sec = objurl.getString("sec");
                    String roomid = objurl.getString("roomid");
                    // uid and rand are read as numbers and put as long extras, so the receiving
                    // activity has to read them with getLongExtra.
                    long uid = objurl.getLong("uid");
                    long rand = objurl.getLong("rand");

                    // The webview address is the returned url with the user fields appended as
                    // query parameters. The same values are also passed one by one as extras
                    // below.
                    String webviewurl = url + "?moblie=" + mobile + "&nickname=" + nickname + "&token=" + token + "&sec=" + sec + "&uid=" + uid + "&rand=" + rand;
                    Intent intent = new Intent();
                    intent.putExtra("url", webviewurl);
                    intent.putExtra("type", 1);
                    intent.putExtra("uid", uid);
                    intent.putExtra("id", classroomid);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("token", token);
                    intent.putExtra("sec", sec);
                    intent.putExtra("roomid", roomid);
                    intent.putExtra("rand", rand);
                    intent.putExtra("subject", subject);
                    intent.putExtra("code", code);
                    intent.putExtra("invalidDate", invalidDate);
                    intent.putExtra("startDate", startDate);
                    // uids carries the top-level uid of the response, while uid carries the one
                    // inside the url object; the two come from different places.
                    intent.putExtra("uids", uids);//个人uid
                    // id holds the classroom id that was requested, while classroom holds the id
                    // field returned by the server.
                    intent.putExtra("classroom", id);
                    intent.setClass(StudyRecordActivity.this, LookVideoActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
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

    /**
     * Binds allbean rows to item_studyrecord views, reusing recycled rows through ViewHolder.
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
            // Always returns 0; nothing in this activity looks rows up by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered, and its holder is
            // stored as the view tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row layout's root layout parameters are
                // not applied from the list.
                convertView = LayoutInflater.from(StudyRecordActivity.this).inflate(R.layout.item_studyrecord, null);
                holder.item_studyrecord_img = convertView.findViewById(R.id.item_studyrecord_img);
                holder.item_studyrecord_name = convertView.findViewById(R.id.item_studyrecord_name);
                holder.item_studyrecord_leaveTime = convertView.findViewById(R.id.item_studyrecord_leaveTime);
                holder.item_studyrecord_classtime = convertView.findViewById(R.id.item_studyrecord_classtime);
                holder.item_studyrecord_percentage = convertView.findViewById(R.id.item_studyrecord_percentage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StudyRecordBean bean = allbean.get(position);
            holder.item_studyrecord_name.setText(bean.getName() + "");
            holder.item_studyrecord_leaveTime.setText(bean.getLeaveTime() + "");
            holder.item_studyrecord_classtime.setText(bean.getDuration() + "");
            // The percentage is shown with a percent sign; a value of 85 appears as "85%".
            holder.item_studyrecord_percentage.setText(bean.getPercentage() + "%");
            // The image path from the bean is relative and is joined to the portal root.
            ImageLoader.getInstance().displayImage("http://edu-portal.example/bolearn_online/"+bean.getImg(), holder.item_studyrecord_img, ContextUtil.getoptions_studyrecord());

            // The click listener is set again on every bind. This way a recycled row opens the
            // classroom of the bean it now shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadrebroadcastdetail(bean.getClassroom());
                }
            });
            return convertView;
        }

        /**
         * Holds the five child views so that they are looked up once per inflated row.
         */
        class ViewHolder {
            ImageView item_studyrecord_img;
            TextView item_studyrecord_name;
            TextView item_studyrecord_leaveTime;
            TextView item_studyrecord_classtime;
            TextView item_studyrecord_percentage;
        }
    }
}
