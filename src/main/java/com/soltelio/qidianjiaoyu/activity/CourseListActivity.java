/*
 * Shows a pull-to-refresh list of courses that can be filtered by a level id and a specialty id,
 * each chosen from its own drop-down panel. Every load goes through loadkecheng. It posts the
 * current page number, a page size of 10 and any non-empty filters. From the JSON reply it
 * rebuilds the level choices, the specialty choices when a level filter is set, and the course
 * rows. The choices are cut into rows of three and two by fenye and fenyeSpecialized and shown by
 * two adapters, whose click handlers change the shared type, specialized and page fields and start
 * a new load.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.graphics.Paint;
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
import com.soltelio.qidianjiaoyu.bean.KeCheng;
import com.soltelio.qidianjiaoyu.bean.KeChengLevel;
import com.soltelio.qidianjiaoyu.bean.Specialized;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.ContextUtil;
import com.soltelio.qidianjiaoyu.util.XListViewUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;
import com.soltelio.qidianjiaoyu.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseActivity {

    ImageView back;
    /**
     * Header tab for the level filter: tv_type1 shows the chosen level's name and view_type1 an
     * arrow telling whether its panel is open.
     */
    LinearLayout layout_type1;
    TextView tv_type1;
    ImageView view_type1;

    /**
     * Header tab for the specialty filter, paired with tv_type2 and view_type2 in the same way as
     * the level tab.
     */
    LinearLayout layout_type2;
    TextView tv_type2;
    ImageView view_type2;

    XListView xlistview;

    /**
     * Level drop-down with an "all" entry above the rows of level choices; the header clicks never
     * leave it and layout_specialized open together.
     */
    LinearLayout layout_level;
    TextView tv_level_all;
    NoScrollListView levellistview;

    LinearLayout layout_specialized;
    TextView tv_specialized_all;
    NoScrollListView specializedlistview;

    String TAG = "CourseListActivity";
    Adapter adapter = new Adapter();
    /**
     * Zero-based page number sent with each request; refresh and filter changes reset it to 0,
     * load-more raises it, and a failed or skipped load steps it back.
     */
    int page = 0;
    /**
     * Selected level id, where empty means no level filter and the parameter is left out of the
     * request; rows whose id matches it case-insensitively are highlighted.
     */
    String type = "";
    /**
     * Selected specialty id, with the same empty-means-unfiltered rule and highlighting as type.
     */
    String specialized = "";

    /**
     * Level choices grouped by fenye into chunks of up to three, one chunk per AdapterLevel row;
     * replaced as a whole on each successful reply.
     */
    List<List<KeChengLevel>> alllevel = new ArrayList<>();
    /**
     * Specialty choices grouped into chunks of up to two, one per AdapterSpecialized row; replaced
     * only by replies sent with a non-empty type.
     */
    List<List<Specialized>> allSpecialized = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);

        layout_type1 = findViewById(R.id.layout_type1);
        tv_type1 = findViewById(R.id.tv_type1);
        view_type1 = findViewById(R.id.view_type1);

        layout_type2 = findViewById(R.id.layout_type2);
        tv_type2 = findViewById(R.id.tv_type2);
        view_type2 = findViewById(R.id.view_type2);

        xlistview = findViewById(R.id.xlistview);

        layout_level = findViewById(R.id.layout_level);
        tv_level_all = findViewById(R.id.tv_level_all);
        levellistview = findViewById(R.id.levellistview);

        layout_specialized = findViewById(R.id.layout_specialized);
        tv_specialized_all = findViewById(R.id.tv_specialized_all);
        specializedlistview = findViewById(R.id.specializedlistview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);

        layout_type1.setOnClickListener(this);
        layout_type2.setOnClickListener(this);

        // Load-more starts off and is switched on only after a reply brings a full page of 10
        // courses.
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0, so the reply replaces allbean instead of
                // appending to it.
                page = 0;
                loadkecheng();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request; the no-network branch and the error
                // callback step it back if the load fails.
                page++;
                loadkecheng();
            }
        });
        // The three adapters are instance fields set at construction, so they are already non-null
        // when this runs.
        xlistview.setAdapter(adapter);

        tv_level_all.setOnClickListener(this);
        levellistview.setAdapter(adapterLevel);

        tv_specialized_all.setOnClickListener(this);
        specializedlistview.setAdapter(adapterSpecialized);
    }

    @Override
    public void initdata() {
        // The first load has page 0 and empty filters, so it fetches unfiltered courses along with
        // the level choices.
        loadkecheng();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_type1:
                // Opening the level panel first closes the specialty panel and resets its arrow,
                // so at most one panel is open.
                layout_specialized.setVisibility(View.GONE);
                view_type2.setImageResource(R.drawable.next_down);

                // Toggles the level panel and flips its arrow to match.
                if (layout_level.getVisibility() == View.VISIBLE) {
                    layout_level.setVisibility(View.GONE);
                    view_type1.setImageResource(R.drawable.next_down);
                } else {
                    layout_level.setVisibility(View.VISIBLE);
                    view_type1.setImageResource(R.drawable.next_up);
                }
                break;
            case R.id.layout_type2:
                layout_level.setVisibility(View.GONE);
                view_type1.setImageResource(R.drawable.next_down);

                if (layout_specialized.getVisibility() == View.VISIBLE) {
                    layout_specialized.setVisibility(View.GONE);
                    view_type2.setImageResource(R.drawable.next_down);
                } else {
                    layout_specialized.setVisibility(View.VISIBLE);
                    view_type2.setImageResource(R.drawable.next_up);
                }
                break;
            case R.id.tv_level_all:
                // "All levels": restores the default tab label, closes the panel, clears only the
                // level filter and reloads from page 0; the specialty filter is kept.
                view_type1.setImageResource(R.drawable.next_down);
                tv_type1.setText("层次");
                layout_level.setVisibility(View.GONE);
                view_type1.setImageResource(R.drawable.next_down);
                type = "";
                page = 0;
                loadkecheng();
                break;
            case R.id.tv_specialized_all:
                // "All specialties": same steps for the specialty tab; the level filter is kept.
                view_type2.setImageResource(R.drawable.next_down);
                tv_type2.setText("专业");
                layout_specialized.setVisibility(View.GONE);
                view_type2.setImageResource(R.drawable.next_down);
                specialized = "";
                page = 0;
                loadkecheng();
                break;
        }
    }

    void loadkecheng() {
        // Without a network, no request is sent: the user is warned and the list's refresh or load
        // indicator is stopped.
        if (!BaseUtils.isNetWork(CourseListActivity.this)) {
            showToast(R.string.text_qjcwl);
            XListViewUtil.endload(xlistview);
            page = Math.max(page - 1, 0); // the page did not load: the next load-more asks for it again
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> params = new HashMap<>();
        // Page size; the success handler compares the returned count with this same 10 to decide
        // whether another page may exist.
        params.put("num", "10");
        params.put("page", "" + page);
        // Empty filters are left out of the request instead of being sent as empty values.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", "" + type);
        }
        if (!TextUtils.isEmpty(specialized)) {
            params.put("specialized", "" + specialized);
        }

        Xutils3Utils.POST("http://courses.example/online/user/save/shoplistapp", params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "shoplistapp   " + result);
                XListViewUtil.endload(xlistview);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Specialty choices are parsed only when a level filter is set; otherwise
                    // allSpecialized keeps whatever an earlier reply put there.
                    if (!TextUtils.isEmpty(type)) {
                        JSONArray specializedArray = jsonObject.getJSONObject("specialized").getJSONArray("data");
                        List<Specialized> specializedList = new Gson().fromJson(specializedArray.toString(), new TypeToken<List<Specialized>>() {
                        }.getType());
                        allSpecialized = fenyeSpecialized(specializedList, 2);
                        adapterSpecialized.notifyDataSetChanged();
                        Log.e(TAG, "shoplistapp  specialized " + specializedArray.toString());
                    }
                    // Level choices are rebuilt from every reply. A missing "type" object or
                    // "data" array throws JSONException, caught below, and the course rows are
                    // then left unchanged.
                    JSONArray levelArray = jsonObject.getJSONObject("type").getJSONArray("data");
                    List<KeChengLevel> keChengLevels = new Gson().fromJson(levelArray.toString(), new TypeToken<List<KeChengLevel>>() {
                    }.getType());

                    alllevel = fenye(keChengLevels, 3);
                    adapterLevel.notifyDataSetChanged();

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<KeCheng> beans = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<KeCheng>>() {
                    }.getType());
                    // Page 0 replaces the rows and later pages append. For example, page 0
                    // returning 10 and page 1 returning 4 gives 14 rows, and load-more is turned
                    // off.
                    if (page == 0) {
                        allbean = beans;
                    } else {
                        allbean.addAll(beans);
                    }
                    adapter.notifyDataSetChanged();
                    // A short page means the server has no more courses, so load-more is disabled
                    // until a later full page.
                    if (beans.size() == 10) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }
                    Log.e(TAG, "shoplistapp  data " + jsonArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Undoes the page increment so the next load-more asks for the same page; clamped
                // at 0, so a failed refresh stays on page 0.
                page = Math.max(page - 1, 0);
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                // Closes the dialog and stops the list indicator, as the success handler does.
                dismissProgressDialog();
                XListViewUtil.endload(xlistview);
            }
        });
    }

    /**
     * @param list      需要进行分页的大集合
     * @param pageCount 每一页的多少条数据
     */
    public static List<List<KeChengLevel>> fenye(List<KeChengLevel> list, int pageCount) {
        // Splits list into consecutive chunks of pageCount items, the last one shorter when size
        // is not a multiple. For example, 7 items with pageCount 3 give totalPage 3 and chunks
        // [0,3), [3,6), [6,7); 6 items give two full chunks; an empty list gives none; pageCount 0
        // throws ArithmeticException. Chunks are subList views backed by list, so list must not be
        // structurally changed while they are in use.
        int size = list.size();
        List<List<KeChengLevel>> listPageItem = new ArrayList<List<KeChengLevel>>();
        // 对集合进行分页运算
        int totalPage = 0;
        // Rounds the page count up, so a leftover partial chunk gets its own page.
        if (size % pageCount > 0) {
            totalPage = size / pageCount + 1;
        } else {
            totalPage = size / pageCount;
        }

        for (int i = 1; i <= totalPage; i++) {

            // When size divides evenly, every chunk is full and ends at i * pageCount.
            if (size % pageCount == 0) {
                List<KeChengLevel> subList = list.subList((i - 1) * pageCount, i * pageCount);
                System.out.println(subList);
                listPageItem.add(subList);
            } else {
                // Only the last chunk of an uneven split is cut short at size, so the end index
                // never passes the list.
                if (i == totalPage) {
                    List<KeChengLevel> subList = list.subList((i - 1) * pageCount, size);
                    System.out.println(subList);
                    listPageItem.add(subList);
                } else {
                    List<KeChengLevel> subList = list.subList((i - 1) * pageCount, i * pageCount);
                    System.out.println(subList);
                    listPageItem.add(subList);
                }
            }
        }
        return listPageItem;
    }

    /**
     * Same chunking as fenye for specialty items; it is called with pageCount 2, so 5 items give
     * chunks of 2, 2 and 1.
     */
    public static List<List<Specialized>> fenyeSpecialized(List<Specialized> list, int pageCount) {
        int size = list.size();
        List<List<Specialized>> listPageItem = new ArrayList<List<Specialized>>();
        // 对集合进行分页运算
        int totalPage = 0;
        if (size % pageCount > 0) {
            totalPage = size / pageCount + 1;
        } else {
            totalPage = size / pageCount;
        }

        for (int i = 1; i <= totalPage; i++) {

            if (size % pageCount == 0) {
                List<Specialized> subList = list.subList((i - 1) * pageCount, i * pageCount);
                System.out.println(subList);
                listPageItem.add(subList);
            } else {
                if (i == totalPage) {
                    List<Specialized> subList = list.subList((i - 1) * pageCount, size);
                    System.out.println(subList);
                    listPageItem.add(subList);
                } else {
                    List<Specialized> subList = list.subList((i - 1) * pageCount, i * pageCount);
                    System.out.println(subList);
                    listPageItem.add(subList);
                }
            }
        }
        return listPageItem;
    }

    /**
     * Courses shown in the main list. It is declared after the loader, but as an instance field it
     * is set before any lifecycle method runs.
     */
    List<KeCheng> allbean = new ArrayList<>();

    /**
     * Binds one course per row of the main list, reading straight from allbean, so
     * notifyDataSetChanged must follow any change to it.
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
            View view = null;
            ViewHolder holder = null;
            // A new row is inflated once and its subviews are cached in a ViewHolder tag; recycled
            // rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.item_courselist, null);
                holder.item_courselist_img = view.findViewById(R.id.item_courselist_img);
                holder.item_courselist_name = view.findViewById(R.id.item_courselist_name);
                holder.item_courselist_school = view.findViewById(R.id.item_courselist_school);
                holder.item_courselist_price1 = view.findViewById(R.id.item_courselist_price1);
                holder.item_courselist_price2 = view.findViewById(R.id.item_courselist_price2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Held final so this row's click listener opens the course the row currently shows.
            final KeCheng bean = allbean.get(position);
            // The image address is a fixed base followed by the course's photo value, loaded
            // through ImageLoader with the shop display options.
            ImageLoader.getInstance().displayImage("http://media.example/student/" + bean.getPhoto(), holder.item_courselist_img, ContextUtil.getoptions_shop());
            holder.item_courselist_name.setText("" + bean.getName());
            holder.item_courselist_school.setText("" + bean.getSchool());
            holder.item_courselist_price1.setText("￥" + bean.getPrice());
            holder.item_courselist_price2.setText("￥" + bean.getPrice_b());
            // setFlags replaces the text paint's flags with strike-through alone, drawing the
            // second price crossed out.
            holder.item_courselist_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A fresh listener is set on every bind, so a recycled row never opens the course it
            // showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // CourseDetailActivity receives the chosen course through the "id" extra.
                    intent.putExtra("id", bean.getId());
                    intent.setClass(CourseListActivity.this, CourseDetailActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView item_courselist_img;
            TextView item_courselist_name;
            TextView item_courselist_school;
            TextView item_courselist_price1;
            TextView item_courselist_price2;

        }
    }

    /**
     * Shows the level chunks, one row per chunk with up to three buttons, each of which selects
     * that level.
     */
    class AdapterLevel extends BaseAdapter {

        @Override
        public int getCount() {
            return alllevel.size();
        }

        @Override
        public Object getItem(int position) {
            return alllevel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.item_kechenglevel, null);
                holder.item_kechenglevel_1 = view.findViewById(R.id.item_kechenglevel_1);
                holder.item_kechenglevel_2 = view.findViewById(R.id.item_kechenglevel_2);
                holder.item_kechenglevel_3 = view.findViewById(R.id.item_kechenglevel_3);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Held final so the click listeners below read this row's chunk.
            final List<KeChengLevel> levels = alllevel.get(position);

            // Slots past the chunk's length are hidden. For example, the last chunk of 7 levels
            // holds 1 item, so slots 2 and 3 are set GONE.
            if (levels.size() > 0) {
                holder.item_kechenglevel_1.setVisibility(View.VISIBLE);
                holder.item_kechenglevel_1.setText("" + levels.get(0).getName());
                // Highlights the slot whose id matches the current type; equalsIgnoreCase returns
                // false for a null id, so such a level is never highlighted.
                if (type.equalsIgnoreCase(levels.get(0).getId())) {
                    holder.item_kechenglevel_1.setTextColor(getResources().getColor(R.color.white));
                    holder.item_kechenglevel_1.setBackgroundResource(R.drawable.corners_36_136_241_bg_round17);
                } else {
                    holder.item_kechenglevel_1.setTextColor(getResources().getColor(R.color.col_52));
                    holder.item_kechenglevel_1.setBackgroundResource(R.drawable.corners_216_bg_round17);
                }
            } else {
                holder.item_kechenglevel_1.setVisibility(View.GONE);
            }

            if (levels.size() > 1) {
                holder.item_kechenglevel_2.setVisibility(View.VISIBLE);
                holder.item_kechenglevel_2.setText("" + levels.get(1).getName());
                if (type.equalsIgnoreCase(levels.get(1).getId())) {
                    holder.item_kechenglevel_2.setTextColor(getResources().getColor(R.color.white));
                    holder.item_kechenglevel_2.setBackgroundResource(R.drawable.corners_36_136_241_bg_round17);
                } else {
                    holder.item_kechenglevel_2.setTextColor(getResources().getColor(R.color.col_52));
                    holder.item_kechenglevel_2.setBackgroundResource(R.drawable.corners_216_bg_round17);
                }
            } else {
                holder.item_kechenglevel_2.setVisibility(View.GONE);
            }

            if (levels.size() > 2) {
                holder.item_kechenglevel_3.setVisibility(View.VISIBLE);
                holder.item_kechenglevel_3.setText("" + levels.get(2).getName());
                if (type.equalsIgnoreCase(levels.get(2).getId())) {
                    holder.item_kechenglevel_3.setTextColor(getResources().getColor(R.color.white));
                    holder.item_kechenglevel_3.setBackgroundResource(R.drawable.corners_36_136_241_bg_round17);
                } else {
                    holder.item_kechenglevel_3.setTextColor(getResources().getColor(R.color.col_52));
                    holder.item_kechenglevel_3.setBackgroundResource(R.drawable.corners_216_bg_round17);
                }
            } else {
                holder.item_kechenglevel_3.setVisibility(View.GONE);
            }

            // Listeners are attached even to hidden slots; a GONE view receives no clicks, so
            // get(1) and get(2) run only when those items exist.
            holder.item_kechenglevel_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a level clears the specialty filter and its label; the reply for a
                    // non-empty type brings a fresh specialty list.
                    specialized = "";
                    tv_type2.setText("专业");
                    tv_type1.setText("" + levels.get(0).getName());
                    type = levels.get(0).getId();
                    // A new filter restarts at page 0 so the reply replaces the current rows.
                    page = 0;
                    loadkecheng();
                    layout_level.setVisibility(View.GONE);
                    view_type1.setImageResource(R.drawable.next_down);
                }
            });
            holder.item_kechenglevel_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specialized = "";
                    tv_type2.setText("专业");
                    tv_type1.setText("" + levels.get(1).getName());
                    type = levels.get(1).getId();
                    page = 0;
                    loadkecheng();
                    layout_level.setVisibility(View.GONE);
                    view_type1.setImageResource(R.drawable.next_down);
                }
            });

            holder.item_kechenglevel_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specialized = "";
                    tv_type2.setText("专业");
                    tv_type1.setText("" + levels.get(2).getName());
                    type = levels.get(2).getId();
                    page = 0;
                    loadkecheng();
                    layout_level.setVisibility(View.GONE);
                    view_type1.setImageResource(R.drawable.next_down);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView item_kechenglevel_1;
            TextView item_kechenglevel_2;
            TextView item_kechenglevel_3;

        }
    }

    /**
     * Shows the specialty chunks, one row per chunk with up to two buttons.
     */
    class AdapterSpecialized extends BaseAdapter {

        @Override
        public int getCount() {
            return allSpecialized.size();
        }

        @Override
        public Object getItem(int position) {
            return allSpecialized.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.item_kechengspecialty, null);
                holder.item_kechengspecialty_1 = view.findViewById(R.id.item_kechengspecialty_1);
                holder.item_kechengspecialty_2 = view.findViewById(R.id.item_kechengspecialty_2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final List<Specialized> specializedItems = allSpecialized.get(position);

            // Same slot rule as the level rows: a missing second item hides the second button.
            if (specializedItems.size() > 0) {
                holder.item_kechengspecialty_1.setVisibility(View.VISIBLE);
                holder.item_kechengspecialty_1.setText("" + specializedItems.get(0).getName());
                // The button is highlighted when its id matches the selected specialty, ignoring
                // case.
                if (specialized.equalsIgnoreCase(specializedItems.get(0).getId())) {
                    holder.item_kechengspecialty_1.setTextColor(getResources().getColor(R.color.white));
                    holder.item_kechengspecialty_1.setBackgroundResource(R.drawable.corners_36_136_241_bg_round17);
                } else {
                    holder.item_kechengspecialty_1.setTextColor(getResources().getColor(R.color.col_52));
                    holder.item_kechengspecialty_1.setBackgroundResource(R.drawable.corners_216_bg_round17);
                }
            } else {
                holder.item_kechengspecialty_1.setVisibility(View.GONE);
            }

            if (specializedItems.size() > 1) {
                holder.item_kechengspecialty_2.setVisibility(View.VISIBLE);
                holder.item_kechengspecialty_2.setText("" + specializedItems.get(1).getName());
                if (specialized.equalsIgnoreCase(specializedItems.get(1).getId())) {
                    holder.item_kechengspecialty_2.setTextColor(getResources().getColor(R.color.white));
                    holder.item_kechengspecialty_2.setBackgroundResource(R.drawable.corners_36_136_241_bg_round17);
                } else {
                    holder.item_kechengspecialty_2.setTextColor(getResources().getColor(R.color.col_52));
                    holder.item_kechengspecialty_2.setBackgroundResource(R.drawable.corners_216_bg_round17);
                }
            } else {
                holder.item_kechengspecialty_2.setVisibility(View.GONE);
            }

            holder.item_kechengspecialty_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a specialty keeps the current level filter and reloads from page 0
                    // with both filters.
                    tv_type2.setText("" + specializedItems.get(0).getName());
                    specialized = specializedItems.get(0).getId();
                    page = 0;
                    loadkecheng();
                    layout_specialized.setVisibility(View.GONE);
                    view_type2.setImageResource(R.drawable.next_down);
                }
            });

            holder.item_kechengspecialty_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_type2.setText("" + specializedItems.get(1).getName());
                    specialized = specializedItems.get(1).getId();
                    page = 0;
                    loadkecheng();
                    layout_specialized.setVisibility(View.GONE);
                    view_type2.setImageResource(R.drawable.next_down);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView item_kechengspecialty_1;
            TextView item_kechengspecialty_2;

        }
    }

    /**
     * Both choice adapters are created at construction, ready to be attached in initListener and
     * notified by the success handler.
     */
    AdapterLevel adapterLevel = new AdapterLevel();
    AdapterSpecialized adapterSpecialized = new AdapterSpecialized();
}
