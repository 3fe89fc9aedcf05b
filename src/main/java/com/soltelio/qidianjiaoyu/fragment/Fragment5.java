/*
 * Builds a profile screen with a header and a set of rows that each open another screen. The
 * header shows the avatar, a name with a role prefix, and a degree-level label. The inflated view
 * is cached in rootview, and initview() runs only when it is first created. findviewWithId looks
 * up the header and row views, and initListener routes every row's click to onClick. The header is
 * re-read from SharedPreferences in each onResume, so values stored elsewhere appear when the user
 * comes back. The basic-info row first goes through getuserinfo, which fetches the profile,
 * rewrites the stored keys and only then opens the profile screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.CourseListActivity;
import com.soltelio.qidianjiaoyu.activity.JFRHActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.ReportCardActivity;
import com.soltelio.qidianjiaoyu.activity.SettingActivity;
import com.soltelio.qidianjiaoyu.activity.StudyRecordActivity;
import com.soltelio.qidianjiaoyu.activity.TeacherActivity;
import com.soltelio.qidianjiaoyu.activity.WrongQuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.ZBTSettingActivity;
import com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity;
import com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineAlreadyDownloadActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.activity.user.UserInfoActivity;
import com.soltelio.qidianjiaoyu.base.BaseFragment;
import com.soltelio.qidianjiaoyu.bean.UserInfo;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5 extends BaseFragment {

    /**
     * Inflated layout, kept across onCreateView calls, so initview() runs only for the first
     * inflation and later calls reuse the same view tree.
     */
    View rootview;
    /**
     * Host activity captured in onCreate, used as the Context for every Intent and for the network
     * check in getuserinfo.
     */
    Activity activity;
    CircleImageView img_avatar;
    TextView tv_name;
    TextView tv_zbk;
    LinearLayout layout_teacher;//名师面授
    LinearLayout layout_xxkb;//我的课表
    LinearLayout layout_wdxz;//我的下载
    LinearLayout layout_gkjl;//我的听课记录
    LinearLayout layout_kcsc;//我的课程
    LinearLayout layout_wtdy;//在线答疑
    LinearLayout layout_zbt;//智报通
    LinearLayout layout_ctb;//错题本
    LinearLayout layout_setting;//设置
    LinearLayout layout_cjd;
    protected static final String TAG = Fragment5.class.getSimpleName();
    /**
     * Row whose click does not navigate directly: it fetches the profile through getuserinfo
     * first.
     */
    LinearLayout layout_jbxx;
    LinearLayout layout_jfrh;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate; the fragment is already attached at this point, so
        // getActivity() returns the host.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_5, container, false);
            initview();
        }
        // The cached view may still sit in the container from the previous pass. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // One Intent per click; each branch only sets its target class, so an id with no case
        // leaves it unused and nothing starts.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.layout_teacher:
                intent.setClass(activity,TeacherActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_xxkb:
                intent.setClass(activity,MyClassScheduleActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_wdxz:
                intent.setClass(activity,OnlineAlreadyDownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_gkjl:
                intent.setClass(activity, StudyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_kcsc:
                intent.setClass(activity, CourseListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_wtdy:
                intent.setClass(activity,QuestionListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_zbt:
                intent.setClass(activity,ZBTSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_ctb:
                intent.setClass(activity,WrongQuestionListActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_setting:
                intent.setClass(activity,SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cjd:
                intent.setClass(activity, ReportCardActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_jbxx:
                // No screen is started here. getuserinfo opens the profile screen once the
                // refreshed data is stored, or the login screen if the reply is an HTML page.
                getuserinfo();

                break;
            case R.id.layout_jfrh:
                intent.setClass(activity, JFRHActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void findviewWithId() {
        img_avatar=rootview.findViewById(R.id.img_avatar);
        tv_name=rootview.findViewById(R.id.tv_name);
        tv_zbk=rootview.findViewById(R.id.tv_zbk);
        layout_teacher=rootview.findViewById(R.id.layout_teacher);
        layout_xxkb=rootview.findViewById(R.id.layout_xxkb);
        layout_wdxz=rootview.findViewById(R.id.layout_wdxz);
        layout_gkjl=rootview.findViewById(R.id.layout_gkjl);
        layout_kcsc=rootview.findViewById(R.id.layout_kcsc);
        layout_wtdy=rootview.findViewById(R.id.layout_wtdy);
        layout_zbt=rootview.findViewById(R.id.layout_zbt);
        layout_ctb=rootview.findViewById(R.id.layout_ctb);
        layout_setting=rootview.findViewById(R.id.layout_setting);
        layout_cjd=rootview.findViewById(R.id.layout_cjd);
        layout_jbxx=rootview.findViewById(R.id.layout_jbxx);
        layout_jfrh=rootview.findViewById(R.id.layout_jfrh);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void initListener() {
        // Every row uses this fragment as its listener, so a row only does something if onClick
        // has a case for its id.
        layout_teacher.setOnClickListener(this);
        layout_xxkb.setOnClickListener(this);
        layout_wdxz.setOnClickListener(this);
        layout_gkjl.setOnClickListener(this);
        layout_kcsc.setOnClickListener(this);
        layout_wtdy.setOnClickListener(this);
        layout_zbt.setOnClickListener(this);
        layout_ctb.setOnClickListener(this);
        layout_setting.setOnClickListener(this);
        layout_cjd.setOnClickListener(this);
        layout_jbxx.setOnClickListener(this);
        layout_jfrh.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Both values default to empty strings; an empty photo shows the default head icon through
        // showImageForEmptyUri.
        String photo= (String) SharedPreferencesUtil.getData("photo","");
        String sname= (String) SharedPreferencesUtil.getData("sname","");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_defeathead) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_defeathead) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_defeathead) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过的DisplayImageOption对象
        ImageLoader.getInstance().displayImage(photo,img_avatar,options);
        // The stored role code picks the name prefix: type "1" with sname "X" gives "老师[X]", and
        // "0" and "2" give the other two prefixes. Any other code, including the empty default,
        // shows sname alone.
        String type= (String) SharedPreferencesUtil.getData("type","");
        if(type.equalsIgnoreCase("0")){
            tv_name.setText("学员["+sname+"]");
        }else if(type.equalsIgnoreCase("1")){
            tv_name.setText("老师["+sname+"]");
        }else if(type.equalsIgnoreCase("2")){
            tv_name.setText("助教["+sname+"]");
        }else{
            tv_name.setText(sname);
        }
        String userClass= (String) SharedPreferencesUtil.getData("class","");
        // The zbt row is visible only when the stored class is "1"; every other value, including
        // empty, hides it.
        if(userClass.equalsIgnoreCase("1")){
            layout_zbt.setVisibility(View.VISIBLE);
        }else{
            layout_zbt.setVisibility(View.GONE);
        }

        // Degree label: class "1" looks at the stored zbt value, where "bk" or empty gives 本科 and
        // anything else gives 专科. Class "2" always gives 本科 and "3" always gives 专科. For any other
        // class, including empty, tv_zbk keeps the text it already had.
        String  cl= (String) SharedPreferencesUtil.getData("class","");
           if(cl.equalsIgnoreCase("1")){
               String zbt= (String) SharedPreferencesUtil.getData("zbt","");
               if(zbt.equalsIgnoreCase("bk")||TextUtils.isEmpty(zbt)){
                   tv_zbk.setText("本科");
               }else{
                   tv_zbk.setText("专科");
               }
           } else  if(cl.equalsIgnoreCase("2")){
               tv_zbk.setText("本科");
           }else  if(cl.equalsIgnoreCase("3")){
               tv_zbk.setText("专科");
           }
        super.onResume();
    }
    /**获取用户信息*/
    void getuserinfo(){
        // Without a network the request is not sent, no loading dialog appears, and the user only
        // sees a toast.
        if(!BaseUtils.isNetWork(activity)) {
            showToast(R.string.text_qjcwl);
            return;}
        showLoading2("正在加载...");
        // Empty form body; the request sends no parameters of its own.
        Map<String,String> map=new HashMap<String,String>();
        Xutils3Utils.POST("https://edu-app.example/bolearn_online/user/set/_user", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "_user   " + result);
                // A reply containing an HTML doctype instead of JSON is treated as needing a new
                // login. The client is closed through CloseActivityClass.exitClient, the login
                // screen is opened, and nothing is stored.
                if (result.contains("DOCTYPE") || result.contains("Doctype")) {
                    CloseActivityClass.exitClient(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Gson gson = new Gson();
                    // Each field is stored as "" + value, so a null field is saved as the literal
                    // text "null" and a number as its decimal text.
                    UserInfo userInfo = gson.fromJson(result, new TypeToken<UserInfo>() {
                    }.getType());
                    SharedPreferencesUtil.putData("id", "" + userInfo.getId());
                    SharedPreferencesUtil.putData("name", "" + userInfo.getName());
                    SharedPreferencesUtil.putData("type", "" + userInfo.getType());
                    SharedPreferencesUtil.putData("sname", "" + userInfo.getSname());
                    SharedPreferencesUtil.putData("sex", "" + userInfo.getSex());
                    SharedPreferencesUtil.putData("birthday", "" + userInfo.getBirthday());
                    SharedPreferencesUtil.putData("city", "" + userInfo.getCity());
                    SharedPreferencesUtil.putData("manager", "" + userInfo.getManager());
                    SharedPreferencesUtil.putData("date", "" + userInfo.getDate());
                    SharedPreferencesUtil.putData("state", "" + userInfo.getState());
                    SharedPreferencesUtil.putData("photo", "" + userInfo.getPhoto());
                    SharedPreferencesUtil.putData("classtype", "" + userInfo.getClasstype());
                    SharedPreferencesUtil.putData("source", "" + userInfo.getSource());
                    SharedPreferencesUtil.putData("exam", "" + userInfo.getExam());
                    SharedPreferencesUtil.putData("enddate", "" + userInfo.getEnddate());
                    SharedPreferencesUtil.putData("timeing", "" + userInfo.getTimeing());
                    SharedPreferencesUtil.putData("city1", "" + userInfo.getCity1());
                    SharedPreferencesUtil.putData("city2", "" + userInfo.getCity2());
                    SharedPreferencesUtil.putData("city3", "" + userInfo.getCity3());
                    // class is read from the raw JSON, not from UserInfo. If the key is missing,
                    // getString throws and the exception is only printed. The old class value then
                    // stays stored, and the profile screen still opens.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        SharedPreferencesUtil.putData("class", jsonObject.getString("class"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, UserInfoActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // dismissProgressDialog is called from the success, error and finish callbacks, so
                // the dialog closes whichever of them runs.
                showToast("获取个人信息失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }
}
