/*
 * Shows a paged list of class sessions fetched from the server, with pull-to-refresh and load-more
 * in an XListView, and opens LookVideoActivity for a session that is live. `load` requests one
 * page at offset `start` and size `limit`, then replaces or extends `allbean`, which the inner
 * `Adapter` reads for every count and row. Tapping a live row's button calls
 * `loadrebroadcastdetail`, which fetches that session's details and packs them into the launch
 * intent. `onResume` reloads from the first page when the shared preference flag `needloadzhibo`
 * has been set.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.RebroadcastListBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The paging state `start`, `limit` and `allbean` is shared by the refresh and load-more
 * listeners, the network callbacks and the adapter, so all of them must agree on which page is
 * current.
 */
public class Fragment_MyClassSchedule1 extends BaseFragment {
    protected static final String TAG = "Fragment_MyClassSchedule1";
    Activity activity;
    View rootview;
    XListView xlistview;
    Adapter adapter = new Adapter();
    /**
     * `start` is the offset sent to the server and `limit` is the page size, so with `limit` 10
     * the pages requested are 0, 10, 20 and so on.
     */
    int start = 0, limit = 10;
    /**
     * Holds every row loaded so far. A first-page load swaps in a new list and later pages append
     * to it.
     */
    List<RebroadcastListBean> allbean = new ArrayList<>();
    /**
     * Sent as a path segment of the list request and never changed in this class, so every request
     * uses "0".
     */
    String id = "0";
    LinearLayout layout_nodata;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host activity is kept for the network check, row inflation and building the launch
        // intent.
        this.activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so `initview` runs only on the first call and
        // later calls return the same view.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_myclassschedule1, container, false);
            initview();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void findviewWithId() {
        xlistview = rootview.findViewById(R.id.xlistview);
        layout_nodata=rootview.findViewById(R.id.layout_nodata);

    }

    @Override
    public void initListener() {
        xlistview.setPullRefreshEnable(true);
        // Load-more starts disabled and is enabled in `load` only after a page comes back full.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at offset 0, and the success callback then replaces
                // `allbean` instead of appending to it.
                start = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // The offset is advanced before the request, for example from 10 to 20 with
                // `limit` 10. The no-network and error paths step it back.
                start += limit;
                load();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        load();
    }

    @Override
    public void onResume() {
        // The flag is cleared before reloading, so one setting of it causes exactly one reload
        // from the first page.
        if ((Boolean) SharedPreferencesUtil.getData("needloadzhibo", false)) {
            SharedPreferencesUtil.putData("needloadzhibo", false);
            start = 0;
            load();
        }
        super.onResume();
    }

    /**
     * Requests the page at `start` and applies the result. When there is no network it stops the
     * list animation and returns without any request. The `max(..., 0)` keeps the offset from
     * going negative when a refresh at 0 fails.
     */
    void load() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }

        String tempclass = (String) SharedPreferencesUtil.getData("class", "");
        String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
        boolean iszk = false;
        // The flag is true only when `class` is "1" and `zbt` is non-empty and not "bk" in any
        // letter case. For example, class "1" with zbt "BK" gives false and sends "0" in the URL.
        if (tempclass.equalsIgnoreCase("1")) {
            if (!zbt.equalsIgnoreCase("bk") && !TextUtils.isEmpty(zbt)) {
                iszk = true;
            }
        }
        // The path carries, in order, the fixed "0", the `id` field, the flag as "1" or "0", the
        // offset and the page size.
        String url = "http://edu-portal.example/bolearn_online/classroom/index/recordingapp/0/" + id + "/" + (iszk ? "1" : "0") + "/" + start + "/" + limit;
        Xutils3Utils.GET(url, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                XListViewUtil.endload(xlistview);
                Log.e(TAG, "callback_onSuccess  " + result);
                try {
                    // A null, empty or literal "null" body leaves `allbean` unchanged and only
                    // updates which view is shown.
                    if (result != null && !TextUtils.isEmpty(result) && !result.equalsIgnoreCase("null")) {
                        List<List<RebroadcastListBean>> temp = new Gson().fromJson(result, new TypeToken<List<List<RebroadcastListBean>>>() {
                        }.getType());
                        List<RebroadcastListBean> databeans = new ArrayList<>();
                        // The server returns a list of lists, which is flattened in order. For
                        // example, [[a,b],[c]] becomes [a,b,c].
                        for (int i = 0; i < temp.size(); i++) {
                            List<RebroadcastListBean> data = temp.get(i);
                            for (int j = 0; j < data.size(); j++) {
                                databeans.add(data.get(j));
                            }
                        }
                        // Offset 0 means a refresh, so the old rows are dropped. Any other offset
                        // appends the new page after the rows already held.
                        if (start == 0) {
                            allbean = databeans;
                        } else {
                            allbean.addAll(databeans);
                        }
                        // A full page suggests more data may exist. With `limit` 10, 10 flattened
                        // rows enable load-more and 7 rows disable it.
                        if (databeans.size() == limit) {
                            xlistview.setPullLoadEnable(true);
                        } else {
                            xlistview.setPullLoadEnable(false);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty list hides the list view and shows the no-data layout instead.
                        if (allbean.size() > 0) {
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {

                        if (allbean.size() > 0) {
                            xlistview.setVisibility(View.VISIBLE);
                            layout_nodata.setVisibility(View.GONE);
                        } else {
                            xlistview.setVisibility(View.GONE);
                            layout_nodata.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    // A parse failure shows a toast and leaves `allbean` and `start` as they were.
                    e.printStackTrace();
                    showToast("加载失败");
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Steps the offset back so the failed page is requested again. For example, a
                // failed load at 20 returns `start` to 10.
                start = Math.max(start - limit, 0);
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                // `endload` is also called in the success and error callbacks, so the list's
                // loading state is ended on every path.
                XListViewUtil.endload(xlistview);
            }
        });

    }


    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads the `allbean` field on each call, so it sees the new list after
            // `load` replaces it without needing a new adapter.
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
            ViewHolder holder = null;
            // Row views are recycled. The holder stored in the tag avoids repeated `findViewById`
            // calls, and every field must be rebound below because a recycled row keeps its old
            // values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_myclassschedule1, null);
                holder.item_myclassschedule1_flag = convertView.findViewById(R.id.item_myclassschedule1_flag);
                holder.item_rebroadcast_class_schedule_date = convertView.findViewById(R.id.item_rebroadcast_class_schedule_date);
                holder.item_rebroadcast_class_schedule_name = convertView.findViewById(R.id.item_rebroadcast_class_schedule_name);
                holder.item_rebroadcast_class_schedule_class = convertView.findViewById(R.id.item_rebroadcast_class_schedule_class);
                holder.item_rebroadcast_class_schedule_speakerInfo = convertView.findViewById(R.id.item_rebroadcast_class_schedule_speakerInfo);
                holder.item_rebroadcast_class_schedule_time = convertView.findViewById(R.id.item_rebroadcast_class_schedule_time);
                holder.item_rebroadcast_class_schedule_description = convertView.findViewById(R.id.item_rebroadcast_class_schedule_description);
                holder.item_rebroadcast_class_schedule_look = convertView.findViewById(R.id.item_rebroadcast_class_schedule_look);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the flag view. Its visibility is set both ways because a
            // recycled row may have had it shown.
            if (position == 0) {
                holder.item_myclassschedule1_flag.setVisibility(View.VISIBLE);
            } else {
                holder.item_myclassschedule1_flag.setVisibility(View.GONE);
            }
            final RebroadcastListBean bean = allbean.get(position);
            holder.item_rebroadcast_class_schedule_date.setText("" + bean.getThis_date());
            holder.item_rebroadcast_class_schedule_name.setText("" + bean.getSubject());
            holder.item_rebroadcast_class_schedule_class.setText("" + bean.getClassstr());
            holder.item_rebroadcast_class_schedule_speakerInfo.setText("" + bean.getSpeakerInfo());
            holder.item_rebroadcast_class_schedule_time.setText(bean.getStart_date() + "~" + bean.getEnd_date());
            holder.item_rebroadcast_class_schedule_description.setText("" + bean.getDescription());
            // A `zb` value of 1 marks a live session. Only then is the button made clickable, and
            // it opens the session by its id.
            if (bean.getZb() == 1) {
                holder.item_rebroadcast_class_schedule_look.setText("直播中");
                holder.item_rebroadcast_class_schedule_look.setBackgroundColor(getResources().getColor(R.color.col_74_218_169));
                holder.item_rebroadcast_class_schedule_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadrebroadcastdetail(bean.getId());
                    }
                });
            } else {
                String startDate=bean.getStartDate();
                Log.e(TAG,"startDate  "+ startDate);
                // `startDate` must parse as a whole number of seconds. It is multiplied by 1000 to
                // compare with the current time in milliseconds.
                long startDatelong=1000L*Long.parseLong(startDate);
                long nowlong=(new Date()).getTime();
                Log.e(TAG,"   now - startDatelong  "+(nowlong-startDatelong));
                // The ten-minute window is 600000 ms. A start 9 minutes away (540000) or already
                // past (negative) gets the first label, and a start 11 minutes away (660000) gets
                // the second.
                if((startDatelong-nowlong)<=10*60*1000){
                    holder.item_rebroadcast_class_schedule_look.setText("等待上课");
                }else {
                    holder.item_rebroadcast_class_schedule_look.setText("未开始");
                }
                holder.item_rebroadcast_class_schedule_look.setBackgroundColor(getResources().getColor(R.color.col_200));
                // Clears any listener left over from when this recycled row showed a live session.
                holder.item_rebroadcast_class_schedule_look.setOnClickListener(null);
            }

            return convertView;
        }

        class ViewHolder {
            View item_myclassschedule1_flag;
            TextView item_rebroadcast_class_schedule_date;
            TextView item_rebroadcast_class_schedule_name;
            TextView item_rebroadcast_class_schedule_class;
            TextView item_rebroadcast_class_schedule_speakerInfo;
            TextView item_rebroadcast_class_schedule_time;
            TextView item_rebroadcast_class_schedule_description;
            TextView item_rebroadcast_class_schedule_look;
        }
    }

    /**
     * The parameter `id` shadows the field, so the session id passed from the row, not the list's
     * `id` field, goes into the URL.
     */
    void loadrebroadcastdetail(final String id) {
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        // The dialog is dismissed in the success, error and finished callbacks, so it closes
        // whichever way the request ends.
        showLoading2("正在加载...");
        String url = "https://edu-portal.example/bolearn_online/classroom/index/showapp/" + id + "/";
        Xutils3Utils.GET(url, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "callback_onSuccess");
                try {
                    if (TextUtils.isEmpty(result)) {
                        showToast("无数据");
                        return;
                    }
                    // The listed top-level fields and the nested `url` object with its fields are
                    // all required. A missing one throws a JSONException, which is caught below
                    // and shown as a toast, and nothing is launched.
                    JSONObject object = new JSONObject(result);
                    String classroom = object.getString("id");
                    String subject = object.getString("subject");
                    String code = object.getString("code");
                    String invalidDate = object.getString("invalidDate");
                    String startDate = object.getString("startDate");
                    String uids = "";
                    // The top-level `uid` is optional and is passed on as an empty string when
                    // absent, separately from the numeric `uid` inside the nested object.
                    if (object.has("uid")) {
                        uids = object.getString("uid");
                    }
                    JSONObject object2 = object.getJSONObject("url");
                    String url = object2.getString("url");
                    String nickname = object2.getString("nickname");
                    String mobile = object2.getString("mobile");
                    String token = object2.getString("token");
                    String sec = object2.getString("sec");
                    String roomid = object2.getString("roomid");
                    long uid = object2.getLong("uid");
                    long rand = object2.getLong("rand");
                    // Appends the nested credentials as query parameters to the nested `url`
                    // value, using the parameter names exactly as the code spells them.
                    String webviewurl = url + "?moblie=" + mobile + "&nickname="
                            + nickname + "&token=" + token + "&sec=" + sec + "&uid=" + uid + "&rand=" + rand;
                    Log.e(TAG, "webviewurl  " + url);
                    // Besides the built URL, every parsed value is passed separately as an extra,
                    // along with `type` 2, for LookVideoActivity to read.
                    Intent intent = new Intent();
                    intent.putExtra("url", webviewurl);
                    intent.putExtra("type", 2);
                    intent.putExtra("uid", uid);
                    intent.putExtra("id", id);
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
                    intent.putExtra("uids", uids);
                    intent.putExtra("classroom", classroom);
                    intent.setClass(activity, LookVideoActivity.class);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("加载失败");
                }

            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Errors show no toast here; the user only sees the loading dialog close.
                dismissProgressDialog();

            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
}
