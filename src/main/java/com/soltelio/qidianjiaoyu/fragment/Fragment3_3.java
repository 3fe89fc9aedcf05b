/*
 * Shows the question-bank screen. It pages through the question banks from the server and splits
 * them into open ones (yx == 1) and the rest. It takes the first item of the first open bank as
 * the current subject (id, name) and loads the exercise-type rows into the main list. The title
 * bar opens a full-screen popup of open banks; picking one, or coming back from TiKuAllActivity
 * with result 888, changes id/name and reloads the types. Tapping a type row opens special
 * training or the wrong-question list, or pages through every question of that type and hands the
 * collected list to the simulate screen.
 */
package com.soltelio.qidianjiaoyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.DoExerciseQuestionTypeActivity;
import com.soltelio.qidianjiaoyu.activity.DoExerciseSimulateTypeActivity;
import com.soltelio.qidianjiaoyu.activity.TiKuAllActivity;
import com.soltelio.qidianjiaoyu.activity.WrongQuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.ExerciseType;
import com.soltelio.qidianjiaoyu.bean.QuestionsCourseType;
import com.soltelio.qidianjiaoyu.bean.TiKuBean;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.soltelio.qidianjiaoyu.view.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment3_3 extends BaseFragment{
    protected static final String TAG = Fragment3_3.class.getSimpleName();
    View rootview;
    Activity activity;
    ListView listview;
    LinearLayout layout_nodata;
    LinearLayout fra3_title_layout;
    TextView fra3_title;
    ImageView fra3_title_img;
    PopupWindow mPopupWindow;

    /**
     * All banks loaded so far across pages; replaced when start is 0, appended to on later pages.
     */
    List<TiKuBean> allbeandata = new ArrayList<>();
    /**
     * Open banks (yx == 1), rebuilt from allbeandata only after the last page arrives; this is
     * what the popup lists.
     */
    List<TiKuBean> allbeandataopen = new ArrayList<>();
    List<TiKuBean> allbeandataopen_no = new ArrayList<>();
    /**
     * Paging offset and page size for load(); start grows by limit after each full page and is
     * reset to 0 before a fresh load.
     */
    int start = 0;
    int limit = 20;

    /**
     * Current subject, taken from a bank's first item. id goes into the question URL and to
     * special training; both stay empty until a load finds an open bank.
     */
    String id = "";
    String name = "";

    /**
     * Rows of the main list: a fixed "专项训练" entry with id "0", then the server's types, then a
     * fixed "我的错题" entry with id "-1".
     */
    List<ExerciseType> allExerciseType = new ArrayList<>();
    Adapter adapter = new Adapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept for the fragment's lifetime, so inflation and initview happen only
        // the first time the view is created.
        if (rootview==null){
            rootview = inflater.inflate(R.layout.fra_3_3, container, false);
            initview();
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent!=null){
            parent.removeView(rootview);//这里就是移除作用
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        listview = rootview.findViewById(R.id.listview);
        layout_nodata = rootview.findViewById(R.id.layout_nodata);
        fra3_title_layout = rootview.findViewById(R.id.fra3_title_layout);
        fra3_title = rootview.findViewById(R.id.fra3_title);
        fra3_title_img = rootview.findViewById(R.id.fra3_title_img);
    }

    @Override
    public void initListener() {
       fra3_title_layout.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The adapter is attached before loading so the later notifyDataSetChanged in loaddata has
        // a list to refresh.
        listview.setAdapter(adapter);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fra3_title_layout:
                pop();
                break;
        }
    }

    @Override
    public void onResume() {
        // Some other screen can set the "needloadtiku" preference. Clearing it before reloading
        // means one set causes one reload, and start is reset so the first page replaces the old
        // banks.
        Boolean needload = false;
        needload = (Boolean) SharedPreferencesUtil.getData("needloadtiku", needload);
        if (needload){
            needload = false;
            SharedPreferencesUtil.putData("needloadtiku", needload);
            start = 0;
            load();
        }
        super.onResume();
    }

    /**
     * Loads one page of banks and calls itself until a short page arrives. zbt1 is "0" unless the
     * user class is "1" and zbt is neither "bk" nor empty; for example class "1" with zbt "xy"
     * gives "1".
     */
    void load(){
        if (!BaseUtils.isNetWork(activity)){
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        final HashMap<String, String> map = new HashMap<>();
        String userclass = (String) SharedPreferencesUtil.getData("class","");
        String zbt1 = "0";
        if (userclass.equalsIgnoreCase("1")){
            String zbt = (String) SharedPreferencesUtil.getData("zbt","");
            if (zbt.equalsIgnoreCase("bk") || TextUtils.isEmpty(zbt)){
                zbt1 = "0";
            }else {
                zbt1 = "1";
            }
        }
        // The path carries zbt1, the offset and the page size, for example .../0/20/20 for the
        // second page.
        Xutils3Utils.GET("http://learning.example/bolearn_online/questions/index/tkapp/"+zbt1+"/"+start+"/"+limit, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                Log.e(TAG, "callback_onSuccess  "+result);
                dismissProgressDialog();
                // A body of the literal text "null" means no data: lists, title and views are left
                // as they were.
                if (!result.equalsIgnoreCase("null")){
                    Gson gson = new Gson();
                    List<TiKuBean> list = gson.fromJson(result, new TypeToken<List<TiKuBean>>() {
                    }.getType());
                    if (start==0){
                        allbeandata = list;
                    }else {
                        allbeandata.addAll(list);
                    }
                    // A page shorter than limit is the last one. For example, 45 banks arrive as
                    // pages of 20, 20 and 5, and only after the 5-bank page are the two groups
                    // rebuilt from all 45.
                    if (list.size()<limit){
                        allbeandataopen.clear();
                        allbeandataopen_no.clear();
                        for (int i = 0; i < allbeandata.size(); i++) {
                            if (allbeandata.get(i).getYx()==1){
                                allbeandataopen.add(allbeandata.get(i));
                            }else {
                                allbeandataopen_no.add(allbeandata.get(i));
                            }
                        }
                        Log.e(TAG, "allbeandataopen  "+allbeandataopen.size());
                        Log.e(TAG, "allbeandataopen_no  "+allbeandataopen_no.size());
                        // If no bank is open, the title and exercise types keep their earlier
                        // values. Otherwise the first open bank's first item becomes the subject.
                        if (allbeandataopen.size()>0){
                            id = allbeandataopen.get(0).getItem().get(0).getId();
                            name = allbeandataopen.get(0).getItem().get(0).getName();
                            fra3_title.setText(name);
                            loaddata();
                        }
                    }else {
                        // A full page means more may follow, so the offset moves on and the next
                        // page is requested. The visibility check below still runs for this page.
                        start = start+limit;
                        load();
                    }
                    //显示当前的数据
                    if (allbeandata.size()>0){
                        listview.setVisibility(View.VISIBLE);
                        layout_nodata.setVisibility(View.GONE);
                    }else {
                        listview.setVisibility(View.GONE);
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
                dismissProgressDialog();
            }
        });
    }

    /**
     * Reloads the exercise-type rows. A response containing "DOCTYPE" or "Doctype" is an HTML page
     * rather than JSON; it is taken as a lost login, so the client is exited and the login screen
     * opened.
     */
    void loaddata(){
        if (!BaseUtils.isNetWork(activity)){
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        final HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.GET("http://learning.example/bolearn_online/questions/index/qtypeapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                if (result.contains("DOCTYPE") || result.contains("Doctype")){
                    CloseActivityClass.exitClient(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // The rows are rebuilt from scratch each time. For example, 3 server types give 5
                // rows: the fixed first entry, the 3 types, then the fixed last entry.
                allExerciseType.clear();
                ExerciseType bean1 = new ExerciseType();
                bean1.setId("0");
                bean1.setName("专项训练");
                Gson gson = new Gson();
                List<ExerciseType> list = gson.fromJson(result, new TypeToken<List<ExerciseType>>() {
                }.getType());
                allExerciseType.add(bean1);
                // A body that parses to null still leaves the two fixed rows.
                if (list != null) {
                    allExerciseType.addAll(list);
                }

                ExerciseType bean2 = new ExerciseType();
                bean2.setId("-1");
                bean2.setName("我的错题");
                allExerciseType.add(bean2);

                adapter.notifyDataSetChanged();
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
     * Resets the title arrow and closes the popup if one has been created; safe to call before any
     * popup exists.
     */
    private void dissmisspopwindow(){
        fra3_title_img.setImageResource(R.drawable.icon_down_white);
        if (mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }

    private void pop(){
        // Any earlier popup is closed first, so only one is ever on screen.
        dissmisspopwindow();
        fra3_title_img.setImageResource(R.drawable.icon_up_white);
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View viewone = mLayoutInflater.inflate(R.layout.pop_tiku, null);
        mPopupWindow = new PopupWindow(viewone, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹框里的view可获取焦点
        mPopupWindow.setFocusable(true);
        //设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(false);
        //消失的事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        NoScrollListView noscrolllistview_kemu = viewone.findViewById(R.id.noscrolllistview_kemu);
        LinearLayout layout_more = viewone.findViewById(R.id.layout_more);

        // A new adapter is made each time, so the list reflects the current open banks and the
        // current id.
        noscrolllistview_kemu.setAdapter(new AdapterPop());


        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmisspopwindow();
                Intent intent = new Intent();
                intent.setClass(activity, TiKuAllActivity.class);
                // Request code 888; onActivityResult acts only when both the request code and the
                // result code are 888.
                startActivityForResult(intent, 888);
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

        // Shown centred over the fragment's root view and filling it.
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 888:
                if (resultCode==888){
                    // Without data nothing changes. Otherwise the returned id and name become the
                    // current subject and the types are reloaded.
                    if (data!=null){
                        id = data.getStringExtra("id");
                        name = data.getStringExtra("name");
                        fra3_title.setText(name);
                        loaddata();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds allExerciseType rows. getItemId returns 0 for every row, so ids are not used to tell
     * rows apart.
     */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return allExerciseType.size();
        }

        @Override
        public Object getItem(int position) {
            return allExerciseType.get(position);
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
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_do_exercise_type, null);
                holder.layout_moni = convertView.findViewById(R.id.layout_moni);
                holder.item_do_exercise_type_name = convertView.findViewById(R.id.item_do_exercise_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ExerciseType bean = allExerciseType.get(position);
            holder.item_do_exercise_type_name.setText(""+bean.getName());
            // The listener is set on each bind, so a recycled row acts on the bean now shown in
            // it.
            holder.layout_moni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id_type = bean.getId();
                    // Id "0" opens special training for the current subject, "-1" opens the
                    // wrong-question list, and any other id is a server type whose questions are
                    // fetched.
                    if (id_type.equalsIgnoreCase("0")){
                        //专项训练
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.setClass(activity, DoExerciseQuestionTypeActivity.class);
                        startActivity(intent);
                    }else if (id_type.equalsIgnoreCase("-1")){
                        //我的错题
                        Intent intent = new Intent();
                        intent.setClass(activity, WrongQuestionListActivity.class);
                        startActivity(intent);
                    }else {
                        //具体类型
                        list.clear();
                        startquestion = 0;
                        loadallquestion(id_type);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_moni;
            TextView item_do_exercise_type_name;
        }
    }

    /**
     * Questions collected across pages for the chosen type, with startquestion as the offset and
     * 30 per page.
     */
    List<QuestionsCourseType.ExaminationBean> list = new ArrayList<>();
    int startquestion = 0;
    int limitquestion = 30;
    /**
     * Fetches one page of questions for the current subject id and the given type, and calls
     * itself until a short page arrives.
     */
    void loadallquestion(final String typeid){
        if (!BaseUtils.isNetWork(activity)){
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        final HashMap<String, String> map = new HashMap<>();
        Xutils3Utils.GET("http://learning.example/bolearn_online/questions/index/coursetypeapp/"+id+"/"+typeid+"/"+startquestion+"/"+limitquestion, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                if (result.contains("DOCTYPE") || result.contains("Doctype")){
                    CloseActivityClass.exitClient(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                List<QuestionsCourseType.ExaminationBean> list1 = new ArrayList<>();
                // An empty or "null" body leaves list1 empty, which counts as the last page below.
                if (result!=null && !TextUtils.isEmpty(result) && !result.equalsIgnoreCase("null")){
                    Gson gson = new Gson();
                    QuestionsCourseType typeTiKu = gson.fromJson(result, new TypeToken<QuestionsCourseType>() {
                    }.getType());
                    list1 = typeTiKu.getExamination().getList();
                    list.addAll(list1);
                }
                // For example, 70 questions arrive as pages of 30, 30 and 10. After the
                // 10-question page, all 70 are sent to the simulate screen with the current name.
                if (list1.size()<limitquestion){
                    Log.e(TAG, "name  "+name);
                    Log.e(TAG, "list  "+list.size());
                    //加载完成
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("list", (Serializable) list);
                    intent.setClass(activity, DoExerciseSimulateTypeActivity.class);
                    startActivity(intent);
                }else {
                    // A full page means more may follow, so the offset moves on by 30 and the same
                    // type is requested again.
                    startquestion = startquestion+limitquestion;
                    loadallquestion(typeid);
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
     * Binds the open banks into the popup, one row per bank, named after the bank's first item.
     */
    class AdapterPop extends BaseAdapter{

        @Override
        public int getCount() {
            return allbeandataopen.size();
        }

        @Override
        public Object getItem(int position) {
            return allbeandataopen.get(position);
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
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_fra3_3, null);
                holder.item_fra3_2_name = convertView.findViewById(R.id.item_fra3_2_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TiKuBean tiKuBean = allbeandataopen.get(position);
            // The row whose first item matches the current id is shown in the highlight colour;
            // the others use the normal colour.
            if (id.equalsIgnoreCase(tiKuBean.getItem().get(0).getId())){
                holder.item_fra3_2_name.setTextColor(getResources().getColor(R.color.col_61_147_251));
            }else {
                holder.item_fra3_2_name.setTextColor(getResources().getColor(R.color.col_85));
            }
            holder.item_fra3_2_name.setText(""+tiKuBean.getItem().get(0).getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a bank makes its first item the subject, updates the title, reloads
                    // the types and closes the popup.
                    id = tiKuBean.getItem().get(0).getId();
                    name = tiKuBean.getItem().get(0).getName();
                    fra3_title.setText(name);
                    loaddata();
                    dissmisspopwindow();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView item_fra3_2_name;
        }
    }
}
