/*
 * Shows a paged list of rebroadcast courses fetched as JSON from the learning server, laid out two
 * course cards per list row. load() builds a request from two shared-preference values and the
 * paging fields start and limit. Its success callback parses the reply into RebroadcastBean
 * objects, replaces or extends allbeandata, and regroups that list through fenye into allbean,
 * which the inner Adapter reads. Pull-to-refresh resets start to 0, load-more advances it by
 * limit, and failed loads step it back. Tapping a card opens RebroadcastClassScheduleActivity with
 * the id of the first entry in that course's item list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.classschedule.RebroadcastClassScheduleActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.RebroadcastBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_MyClassSchedule2 extends BaseFragment {
    protected static final String TAG = Fragment_MyClassSchedule2.class.getSimpleName();

    /**
     * Inflated once and kept across recreations of the fragment's view, so the list and its data
     * survive when the view is rebuilt.
     */
    View rootview;
    Activity activity;
    XListView xlistview;
    LinearLayout layout_nodata;

    /**
     * Created with the fragment and reads allbean on every draw, so allbean must already hold the
     * regrouped rows whenever notifyDataSetChanged is called.
     */
    Adapter adapter = new Adapter();
    //所有课程的数据(直播、录播的排列)，   以两条为一行进行显示
    List<List<RebroadcastBean>> allbean = new ArrayList();
    //所有课程的数据(直播、录播的排列)
    List<RebroadcastBean> allbeandata = new ArrayList<>();

    /**
     * Offset of the page being requested, moving in steps of limit: 0, 6, 12 on successive
     * load-more calls.
     */
    int start = 0;
    /**
     * Page size; a reply shorter than this marks the last page and turns load-more off.
     */
    int limit = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises the view; later calls hand back the same
        // view.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_myclassschedule2, container, false);
            initview();
        }
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before it is returned again.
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
        layout_nodata = rootview.findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        // Load-more starts off and is switched on only after a reply fills a whole page.
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the success callback replace allbeandata rather than append
                // to it.
                start = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // Example: after the first page (start 0, limit 6), this asks for offset 6.
                start = start + limit;
                load();
            }
        });
        xlistview.setAdapter(adapter);

    }

    @Override
    public void initdata() {
        load();
    }

    void load() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }
        // The zbt path segment is 1 only when the "class" preference equals "1" ignoring case and
        // the "zbt" preference is neither empty nor "bk"; in every other case it stays 0.
        String _class = (String) SharedPreferencesUtil.getData("class", "");
        int zbt = 0;
        if (_class.equalsIgnoreCase("1")) {
            String zbtstr = (String) SharedPreferencesUtil.getData("zbt", "");
            if (!zbtstr.equalsIgnoreCase("bk") && !TextUtils.isEmpty(zbtstr)) {
                zbt = 1;
            }
        }
        // The path ends with zbt, start and limit, e.g. /0/6/6 for the second page when zbt is 0.
        String API = "http://learn-server.example/bolearn_online/classroom/index/reroomapp/" + zbt + "/" + start + "/" + limit;
        Map<String, String> map = new HashMap<>();
        Xutils3Utils.GET(API, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String string) {
                Log.e(TAG, "callback_onSuccess " + " " + string);
                XListViewUtil.endload(xlistview);

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<RebroadcastBean>,
                // so Gson builds bean objects rather than untyped maps.
                Type type = new TypeToken<List<RebroadcastBean>>() {
                }.getType();
                List<RebroadcastBean> list = gson.fromJson(string, type);

                // Example with limit 6: a reply of 4 courses disables load-more; a reply of
                // exactly 6 enables it, and if nothing follows, the next load-more gets an empty
                // list and disables it then.
                if (list.size() < limit) {
                    xlistview.setPullLoadEnable(false);
                } else {
                    xlistview.setPullLoadEnable(true);
                }

                // start is 0 on the first load and after a refresh, so the reply becomes the whole
                // list; otherwise it is appended after the pages already shown.
                if (start == 0) {
                    allbeandata = list;
                } else {
                    allbeandata.addAll(list);
                }

                // Regrouped from the full list each time in rows of two, e.g. 7 courses give 4
                // rows, the last holding one course.
                allbean = fenye(allbeandata, 2);

                adapter.notifyDataSetChanged();
                // An empty result hides the list and shows the no-data layout instead.
                if (allbeandata.size() > 0) {
                    xlistview.setVisibility(View.VISIBLE);
                    layout_nodata.setVisibility(View.GONE);
                } else {
                    xlistview.setVisibility(View.GONE);
                    layout_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                // Steps the offset back so the next load-more asks for the same page again;
                // Math.max keeps it at 0 when a refresh fails.
                start = Math.max(start - limit, 0);
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                XListViewUtil.endload(xlistview);
            }
        });
    }

    //把list按每行n条分割为多个list，最后一个可能不足n条
    public static List<List<RebroadcastBean>> fenye(List<RebroadcastBean> source, int n) {
        // The row count is size divided by n, plus one when there is a remainder: for size 5 and n
        // 2 the remainder is 1, giving 3 rows over indices [0,2), [2,4) and [4,5); size 4 gives 2
        // full rows; an empty source gives no rows. n must be positive because it is used as a
        // divisor.
        List<List<RebroadcastBean>> result = new ArrayList<>();
        int size = source.size();
        int remaider = size % n;  //(先计算出余数)
        int pages;
        if (remaider > 0) {
            pages = size / n + 1;
        } else {
            pages = size / n;
        }
        // i counts rows from 1, so row i covers indices (i-1)*n up to n*i, cut short at size only
        // for the last row when there is a remainder.
        for (int i = 1; i <= pages; i++) {
            List<RebroadcastBean> value;
            if (remaider == 0) {
                value = source.subList((i - 1) * n, n * i);
            } else if (i == pages) {
                value = source.subList((i - 1) * n, size);
            } else {
                value = source.subList((i - 1) * n, n * i);
            }
            System.out.println(value);
            // The rows added are views into source, not copies.
            result.add(value);
        }
        return result;
    }

    /**
     * Binds one allbean row per list item, each item showing up to two course cards.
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
            ViewHolder holder = null;
            // Recycled row views carry their ViewHolder in the tag, so the findViewById lookups
            // run only when a new row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_myclassschedule2, null);
                holder.item_myclassschedule2_layout1 = convertView.findViewById(R.id.item_myclassschedule2_layout1);
                holder.item_rcb_img1 = convertView.findViewById(R.id.item_rcb_img1);
                holder.item_rcb_status1 = convertView.findViewById(R.id.item_rcb_status1);
                holder.item_rcb_title1 = convertView.findViewById(R.id.item_rcb_title1);
                holder.item_rcb_text1 = convertView.findViewById(R.id.item_rcb_text1);
                holder.item_myclassschedule2_layout2 = convertView.findViewById(R.id.item_myclassschedule2_layout2);
                holder.item_rcb_img2 = convertView.findViewById(R.id.item_rcb_img2);
                holder.item_rcb_status2 = convertView.findViewById(R.id.item_rcb_status2);
                holder.item_rcb_title2 = convertView.findViewById(R.id.item_rcb_title2);
                holder.item_rcb_text2 = convertView.findViewById(R.id.item_rcb_text2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows built by fenye hold at least one course, so the first card is always filled;
            // the second is filled only when the row has two.
            List<RebroadcastBean> rowbeans = allbean.get(position);
            //第一个item
            final RebroadcastBean bean = rowbeans.get(0);
            // The card image comes from the first entry of the course's item list, falls back to
            // the course's own photo when that is empty, and is then prefixed with the server base
            // path.
            String photo = bean.getItem().get(0).getPhoto();
            if (TextUtils.isEmpty(photo)) {
                photo = bean.getPhoto();
            }
            //合成图片的地址
            photo = "http://learn-server.example/bolearn_online/" + photo;
            ImageLoader.getInstance().displayImage(photo, holder.item_rcb_img1);
            //yx为1时显示已开课
            if (bean.getYx() == 1) {
                holder.item_rcb_status1.setText("已开课");
                holder.item_rcb_status1.setBackgroundResource(R.drawable.corners_88_227_146_bg_round3);
            } else {
                holder.item_rcb_status1.setText("未开课");
                holder.item_rcb_status1.setBackgroundResource(R.drawable.corners_194_bg_round3);
            }
            String title_professionalTitle = "" + bean.getItem().get(0).getName();
            String professional_illustrate = "" + bean.getName();
            holder.item_rcb_title1.setText(title_professionalTitle);
            holder.item_rcb_text1.setText(professional_illustrate);

            // Listeners are set on every bind rather than only on inflation, so a recycled view
            // opens the course it shows now, not the one it showed before.
            holder.item_myclassschedule2_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The id passed on is that of the first entry in the course's item list, not
                    // of the course itself.
                    intent.putExtra("id", bean.getItem().get(0).getId());
                    intent.setClass(activity, RebroadcastClassScheduleActivity.class);
                    startActivity(intent);
                }
            });

            //第二个item
            if (rowbeans.size() > 1) {
                // Set back to VISIBLE on each bind because a recycled row may have hidden its
                // second card when it last showed a one-course row.
                holder.item_myclassschedule2_layout2.setVisibility(View.VISIBLE);

                final RebroadcastBean bean2 = rowbeans.get(1);
                String photo2 = bean2.getItem().get(0).getPhoto();

                if (TextUtils.isEmpty(photo2)) {
                    photo2 = bean2.getPhoto();
                }
                //合成图片的地址
                photo2 = "http://learn-server.example/bolearn_online/" + photo2;
                ImageLoader.getInstance().displayImage(photo2, holder.item_rcb_img2);

                if (bean2.getYx() == 1) {
                    holder.item_rcb_status2.setText("已开课");
                    holder.item_rcb_status2.setBackgroundResource(R.drawable.corners_88_227_146_bg_round3);
                } else {
                    holder.item_rcb_status2.setText("未开课");
                    holder.item_rcb_status2.setBackgroundResource(R.drawable.corners_194_bg_round3);
                }

                String title_professionalTitle2 = "" + bean2.getItem().get(0).getName();
                String professional_illustrate2 = "" + bean2.getName();
                holder.item_rcb_title2.setText(title_professionalTitle2);
                holder.item_rcb_text2.setText(professional_illustrate2);

                holder.item_myclassschedule2_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("id", bean2.getItem().get(0).getId());
                        intent.setClass(activity, RebroadcastClassScheduleActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the layout.
                holder.item_myclassschedule2_layout2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }


        /**
         * Holds the views of both cards in a row: suffix 1 for the first card, suffix 2 for the
         * second.
         */
        class ViewHolder {
            LinearLayout item_myclassschedule2_layout1;
            ImageView item_rcb_img1;
            TextView item_rcb_status1;
            TextView item_rcb_title1;
            TextView item_rcb_text1;
            LinearLayout item_myclassschedule2_layout2;
            ImageView item_rcb_img2;
            TextView item_rcb_status2;
            TextView item_rcb_title2;
            TextView item_rcb_text2;
        }

    }
}
