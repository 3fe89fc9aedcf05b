/*
 * Shows a paged list of question-bank entries fetched over HTTP and opens an exercise screen when
 * a row is tapped. Pull-to-refresh sets the offset `start` back to 0 and load-more moves it
 * forward by `limit`. Both then call `load()`, which builds the request path from a
 * preference-derived flag plus `start` and `limit`. The success callback parses the JSON into
 * `TiKuBean` objects and either replaces or extends `allbeandata`, which the inner adapter reads
 * directly. `start` is shared between the listeners and the callbacks and is moved back one page
 * whenever a load fails.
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
import com.soltelio.qidianjiaoyu.activity.DoExerciseTypeActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.TiKuBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment3_2 extends BaseFragment {
    LinearLayout layout_nodata;
    XListView xlistview;
    View rootview;
    Adapter adapter = new Adapter();
    List<TiKuBean> allbeandata = new ArrayList<>();
    int start = 0, limit = 20;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is kept in a field because the adapter's row inflation, the click intents
        // and `load()` all use it as their context.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, so the list and its loaded data survive later
        // `onCreateView` calls.
        if (null == rootview) {
            rootview = inflater.inflate(R.layout.fra_3_2, container, false);
            initview();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again; otherwise adding it would throw.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void findviewWithId() {
        xlistview = rootview.findViewById(R.id.xlistview);
        layout_nodata = rootview.findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        // Load-more starts off and is switched on by the success callback only after a full page
        // arrives.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // With `limit` 20, the first load-more moves `start` from 0 to 20 and asks for the
                // second page.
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

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allbeandata.size();
        }

        @Override
        public Object getItem(int position) {
            return allbeandata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row creates a holder and stores it as the tag; a recycled row reuses that
            // holder's `TextView`.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra3_2, null);
                holder.item_fra3_2_name = convertView.findViewById(R.id.item_fra3_2_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TiKuBean bean = allbeandata.get(position);
            // Only the first element of the bean's item list is shown, so that list must not be
            // empty. The `+ ""` turns a null name into the text "null".
            holder.item_fra3_2_name.setText(bean.getItem().get(0).getName() + "");
            // The listener is set again on every bind so that it captures the bean now at this
            // position, not the bean from a recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = bean.getItem().get(0).getId();
                    String name = bean.getItem().get(0).getName();
                    Intent it = new Intent();
                    it.putExtra("id", id);
                    it.putExtra("name", name);
                    it.setClass(activity, DoExerciseTypeActivity.class);
                    startActivity(it);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView item_fra3_2_name;

        }

    }

    //加载数据
    void load() {
        if (!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }
        //第一页需要加载框
        if (start == 0) {
            showLoading2("正在加载...");
        }

        boolean iszkb = ((String) SharedPreferencesUtil.getData("class", "")).equalsIgnoreCase("1");

        String tkapp = "0";
        // `tkapp` becomes "1" only when "class" is "1" and "zbt" is neither empty nor "bk". For
        // example, class "1" with zbt "bk" gives "0".
        if (iszkb) {
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {
                tkapp = "0";
            } else {
                tkapp = "1";
            }
        } else {
            tkapp = "0";
        }

        // The path ends with tkapp/start/limit. For example, the second page with tkapp "0" ends
        // in /0/20/20.
        Xutils3Utils.GET("http://edu-portal.example/bolearn_online/questions/index/tkapp/" + tkapp + "/" + start + "/" + limit, new HashMap<>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                Log.e(TAG, "callback_onSuccess  " + result + "");
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                // A literal "null" body means there is no more data, so load-more is turned off
                // and the list is left as it is.
                if (result.equalsIgnoreCase("null")) {
                    xlistview.setPullLoadEnable(false);
                } else {
                    Gson gson = new Gson();
                    List<TiKuBean> alldata = gson.fromJson(result, new TypeToken<List<TiKuBean>>() {
                    }.getType());
                    // A short page marks the end. For example, 13 rows against a limit of 20
                    // disables load-more.
                    if (alldata.size() < limit) {
                        xlistview.setPullLoadEnable(false);
                    } else {
                        xlistview.setPullLoadEnable(true);
                    }
                    // Offset 0 means a refresh or the first load, so the list is replaced; later
                    // pages are appended.
                    if (start == 0) {
                        allbeandata = alldata;
                    } else {
                        allbeandata.addAll(alldata);
                    }
                    adapter.notifyDataSetChanged();
                    if (allbeandata.size() > 0) {
                        xlistview.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                    } else {
                        xlistview.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // This undoes the offset step so that the next load-more asks for the same page
                // again. For example, a failed load at 40 sets `start` back to 20.
                start = Math.max(start - limit, 0);
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }

            @Override
            public void callback_onFinished() {
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
            }

        });
    }

    /**
     * Splits `source` into consecutive chunks of `n`, with a shorter final chunk if needed. For
     * example, 45 items with n 20 give [0,20), [20,40) and [40,45). Each chunk is a `subList` view
     * backed by `source`. An empty source gives an empty result, and n of 0 throws
     * `ArithmeticException`.
     */
    public static List<List<TiKuBean>> fenye(List<TiKuBean> source, int n){
        List<List<TiKuBean>> result = new ArrayList<>();//先建立一个大的List,装小的List
        int remainder = source.size()%n;  //(先计算出余数)
        int number = source.size()/n;  //然后是商
        int offset = 0;//偏移量
        for(int i=0;i<number;i++){
            List<TiKuBean> value = source.subList(offset, n+offset);
            System.out.println(value);
            result.add(value);
            offset+=n;
        }
        if(remainder>0){
            List<TiKuBean> value = source.subList(offset, remainder+offset);
            System.out.println(value);
            result.add(value);
        }

        return result;
    }

    protected static final String TAG = Fragment3_2.class.getSimpleName();


}
