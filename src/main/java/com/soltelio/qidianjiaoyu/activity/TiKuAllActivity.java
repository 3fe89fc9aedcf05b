/*
 * Lists question-bank entries in a pull-to-refresh XListView, limit (20) per page, and returns the
 * tapped entry to the calling activity. initListener makes refresh reset start and makes load-more
 * advance it before calling load. load then GETs the page given by zt, start and limit, replaces
 * or extends allbeandata and refreshes the inner Adapter. start is shared state: both the
 * no-network branch and onError step it back one page. A tapped row puts the first item's id and
 * name into an Intent and finishes with result code 888.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.annotation.SuppressLint;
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
import com.soltelio.qidianjiaoyu.base.BaseActivity;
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

public class TiKuAllActivity extends BaseActivity {
    String TAG = "TiKuAllActivity";
    ImageView back;
    XListView xlistview;
    Adapter adapter = new Adapter();
    /**
     * Backing list for the adapter; load either swaps in a freshly parsed list or appends to this
     * one.
     */
    List<TiKuBean> allbeandata = new ArrayList<TiKuBean>();
    LinearLayout layout_nodata;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_ku_all);
        initview();
    }


    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
        layout_nodata = findViewById(R.id.layout_nodata);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Load-more starts off; after each response it is switched on only when a full page came
        // back.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Offset 0 also makes load replace the list instead of appending to it.
                start = 0;
                load();
            }

            @Override
            public void onLoadMore() {
                // Advances one page before requesting it, for example from 0 to 20.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * start is the row offset of the next request; limit is both the page size sent to the server
     * and the threshold for a full page.
     */
    int start = 0;
    int limit = 20;

    void load() {
        if (!BaseUtils.isNetWork(TiKuAllActivity.this)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }

        // The blocking dialog appears only for the first page; load-more requests run without it.
        if (start == 0) {
            showLoading2("正在加载...");
        }
        String userclass = (String) SharedPreferencesUtil.getData("class", "");
        // zt is 1 only for class "1" with zbt non-empty and not "bk"; every other class gives 0.
        // For example, zt 0, start 20 and limit 20 request .../tkapp/0/20/20.
        int zt = 0;
        if (userclass.equalsIgnoreCase("1")) {   //正式生
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {   //补课生
                zt = 0;
            } else {
                zt = 1;
            }
        }
        Xutils3Utils.GET("http://learning-portal.example/bolearn_online/questions/index/tkapp/" + zt + "/" + start + "/" + limit, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String s) {
                Log.e(TAG, "callback_onSuccess  " + s);
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
                // A literal "null" body turns off load-more and leaves the list and the empty-view
                // state unchanged.
                if (s.equalsIgnoreCase("null")) {
                    xlistview.setPullLoadEnable(false);
                } else {
                    Gson gson = new Gson();
                    List<TiKuBean> tikudata = gson.fromJson(s, new TypeToken<List<TiKuBean>>() {
                    }.getType());

                    // A short page marks the end of the data; for example, 13 rows with limit 20
                    // disables load-more.
                    if (tikudata.size() < limit) {
                        xlistview.setPullLoadEnable(false);
                    } else {
                        xlistview.setPullLoadEnable(true);
                    }
                    // For the first page the field is pointed at the new list. Adapter reads
                    // allbeandata on every call, so it picks up the new reference.
                    if (start == 0) {
                        allbeandata = tikudata;
                    } else {
                        allbeandata.addAll(tikudata);
                    }
                    adapter.notifyDataSetChanged();

                    if (allbeandata.size()>0){
                        xlistview.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        xlistview.setVisibility(View.GONE);
                        layout_nodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean b) {
                // Rewinds the advance made by onLoadMore, so the next load-more asks for the same
                // page. For example, 40 becomes 20, while 0 stays 0 through Math.max.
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
     * Row views are reused through ViewHolder tags; each row shows only the first element of its
     * bean's getItem() list.
     */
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

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewholder;
            View view;
            if (convertView == null) {
                viewholder = new ViewHolder();
                view = LayoutInflater.from(TiKuAllActivity.this).inflate(R.layout.item_fra3_2, null);
                viewholder.item_fra3_2_name = view.findViewById(R.id.item_fra3_2_name);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            final TiKuBean bean = allbeandata.get(i);
            viewholder.item_fra3_2_name.setText("" + bean.getItem().get(0).getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = bean.getItem().get(0).getId();
                    String name= bean.getItem().get(0).getName();
                    Intent intent=new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("name",name);
                    // The caller receives result code 888 with "id" and "name" extras, and the
                    // list closes right after.
                    setResult(888,intent);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView item_fra3_2_name;
        }
    }
}
