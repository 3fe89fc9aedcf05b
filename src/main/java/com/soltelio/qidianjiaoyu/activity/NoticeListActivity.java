/*
 * Lists notices page by page in a pull-to-refresh list and opens NoticeDetailActivity for a tapped
 * row. Refresh resets the offset start to 0, and load-more advances it by limit. Both call
 * loadnotice, which picks a notice group from stored values, fetches one page, and replaces or
 * extends allbean. The inner Adapter reads allbean directly, so notifyDataSetChanged redraws from
 * whatever it holds.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.bean.Notice;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeListActivity extends BaseActivity {
    ImageView back;
    XListView xlistview;
    Adapter adapter = new Adapter();
    /**
     * Offset of the requested page, stepping by limit: 0, 10, 20 and so on.
     */
    int start = 0;
    int limit = 10;
    List<Notice> allbean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        xlistview = findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        // Load-more starts off, and loadnotice turns it on only after a page returns exactly limit
        // items.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start = 0;
                loadnotice();
            }

            @Override
            public void onLoadMore() {
                start = start + limit;
                loadnotice();
            }
        });
        xlistview.setAdapter(adapter);
    }

    @Override
    public void initdata() {
        loadnotice();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //加载公告
    void loadnotice() {
        if (BaseUtils.isNetWork(this) == false) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            start = Math.max(start - limit, 0); // the page did not load: the next load-more asks for it again
            return;
        }

        // 按用户类别选择公告分组
        int type = 0;
        // Group 1 is used for class "3", and for class "1" when zbt is neither "bk" nor empty.
        // Every other case, including class "2", uses group 0.
        String class_ = (String) SharedPreferencesUtil.getData("class", "");
        if (class_.equalsIgnoreCase("1")) {
            String zbt = (String) SharedPreferencesUtil.getData("zbt", "");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)) {
                type = 0;
            } else {
                type = 1;
            }

        } else if (class_.equalsIgnoreCase("2")) {
            type = 0;
        } else if (class_.equalsIgnoreCase("3")) {
            type = 1;
        }


        Xutils3Utils.GET("http://api.example/bolearn_online/notice/index/indexapp/" + type + "/" + start + "/" + limit, new HashMap<String, String>(), new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String results) {
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);

                if (results.contains("DOCTYPE") || results.contains("Doctype")) {   //token失效
                    CloseActivityClass.exitClient(NoticeListActivity.this);
                    Intent intent1 = new Intent();
                    intent1.setClass(NoticeListActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    return;
                }

                Gson gson = new Gson();
                List<Notice> lists = gson.fromJson(results, new TypeToken<List<Notice>>() {
                }.getType());
                // start decides between replacing and appending. For example, a first reply of 10
                // items fills allbean and enables load-more. Load-more then sets start to 10, and
                // a reply of 4 items gives 14 rows and turns load-more off.
                if (start == 0) {
                    allbean = lists;
                } else {
                    allbean.addAll(lists);
                }

                if (lists.size() == limit) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // A failed request undoes onLoadMore's step, so the next load-more asks for the
                // same page again. max keeps start from going below 0.
                start = Math.max(start - limit, 0);
                XListViewUtil.endload(xlistview);
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                // Runs after success or error, so the dialog and the list's pull indicator are
                // closed on both outcomes.
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }
        });
    }


    /**
     * Row adapter over allbean using the ViewHolder pattern. A new row inflates item_notice and
     * caches its four views in its tag, and a recycled row reuses them.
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.item_notice, null);
                holder.item_notice_1 = convertView.findViewById(R.id.item_notice_1);
                holder.item_notice_2 = convertView.findViewById(R.id.item_notice_2);
                holder.item_notice_3 = convertView.findViewById(R.id.item_notice_3);
                holder.item_notice_4 = convertView.findViewById(R.id.item_notice_4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Notice bean = allbean.get(position);
            // item_notice_1 shows only when the important flag is "1". GONE removes its space
            // otherwise.
            if (bean.getImportant().equalsIgnoreCase("1")) {
                holder.item_notice_1.setVisibility(View.VISIBLE);
            } else {
                holder.item_notice_1.setVisibility(View.GONE);
            }

            holder.item_notice_2.setText(Html.fromHtml(bean.getTitle()));

            // The preview is plain text via stripHtml, while the title keeps its HTML styling.
            holder.item_notice_3.setText(stripHtml(bean.getText()));

            long times = Long.parseLong(bean.getDate()) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            holder.item_notice_4.setText(sdf.format(times));

            // The listener is set on every bind, not only when the row is inflated, so that a
            // recycled row opens the notice it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getId());
                    intent.setClass(NoticeListActivity.this, NoticeDetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView item_notice_1;
            TextView item_notice_2;
            TextView item_notice_3;
            TextView item_notice_4;

        }
    }


    /**
     * Converts notice HTML to plain text with regexes, in this order. A <p tag with attributes
     * becomes a line break, and <br>, <br/> or <br /> become line breaks. Then all remaining tags
     * are removed, which is why this step comes after the line-break replacements. Finally,
     * &ldquo;-style entities become a quote and &nbsp; becomes a space. A bare <p> has no space,
     * so it is removed without a break. For example, "<p class=\"a\">Hi<br/>there&nbsp;" becomes
     * "\r\nHi\r\nthere ".
     */
    public String stripHtml(String content) {
        // <p>段落替换为换行
        content = content.replaceAll("<p .*?>", "\r\n");
        // <br><br/>替换为换行
        content = content.replaceAll("<br\\s*/?>", "\r\n");
        // 去掉其它的<>之间的东西
        content = content.replaceAll("\\<.*?>", "");
        // 还原HTML
        content = content.replaceAll("&.dquo;", "\"");
        content = content.replaceAll("&nbsp;", " ");
        return content;
    }


}
