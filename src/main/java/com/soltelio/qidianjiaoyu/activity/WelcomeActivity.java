/*
 * Splash screen that waits two seconds, then either shows a first-launch consent popup or routes
 * straight on. The choice reads the FirstStart preference, which defaults to true, so a fresh
 * install sees the popup. Accepting the popup stores consent, starts the Umeng and X5 SDKs, and
 * then takes the same route as a returning user. Refusing ends the process. Routing depends on a
 * stored "id": an empty one goes to login, any other goes to the main screen, and the splash
 * finishes either way.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.H5Activity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    /**
     * A separate inflation of the welcome layout, used only as the anchor passed to showAtLocation
     * for the popup.
     */
    View rootview;
    /**
     * Holds the current consent popup so dissmisspopwindow can close it before a new one is built
     * or when a button is pressed.
     */
    PopupWindow mPopupWindow;
    /**
     * Created in initdata and cancelled in onDestroy, which dereferences it, so initdata must have
     * run before the activity is destroyed.
     */
    Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        rootview = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.activity_welcome,null);
        initview();
    }




    @Override
    public void initdata() {
        timer=new Timer();
        // The task fires on the Timer's own thread. It posts its work back with runOnUiThread
        // because that work shows a popup and starts activities.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast needs getData to return a Boolean for this key. The default of
                        // true means a missing entry counts as a first start.
                        if (((boolean)SharedPreferencesUtil.getData(Constant.FirstStart, true))){
                            popFirstStart();
                        }else {
                            //跳转
                            toNextActivity();
                        }
                    }
                });
            }
        },2000);
    }

    void toNextActivity(){
        // The default is an empty string, so both a missing id and an empty stored id lead to the
        // login screen.
        String id = (String) SharedPreferencesUtil.getData("id","");
        if (TextUtils.isEmpty(id)){
            //登录
            Intent i=new Intent();
            i.setClass(WelcomeActivity.this,LoginActivity.class);
            startActivity(i);
        }else {
            // 主页
            Intent i=new Intent();
            i.setClass(WelcomeActivity.this,MainActivity.class);
            startActivity(i);
        }
        // Finishing removes the splash from the back stack, so pressing Back on login or the main
        // screen does not return here.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a still-pending task from routing after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void findviewWithId() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    private void dissmisspopwindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    void popFirstStart(){
        // Any earlier popup is dismissed first, so repeated calls leave only one on screen.
        dissmisspopwindow();
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_firststart,null);
        mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is focusable, full-screen and ignores outside touches, so it keeps input until
        // one of its buttons is pressed.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView tv_ysxy = popview.findViewById(R.id.tv_ysxy);
        SpannableStringBuilder builder = new SpannableStringBuilder("您可以通过阅读完整版");
        //设置部分文字点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent();
                i.putExtra("title","隐私协议");
                i.putExtra("url", Constant.privacy_policy);
                i.setClass(WelcomeActivity.this, H5Activity.class);
                startActivity(i);
            }
        };
        SpannableString spannableString1 = new SpannableString("《隐私协议》");
        // The span runs from 0 to the full length of the bracketed title, so only that text is
        // clickable. The lead-in and the trailing sentence stay plain.
        spannableString1.setSpan(clickableSpan1,0,spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableString = new SpannableString("了解详尽的个人信息处理规则和用户权益义务。");
        builder.append(spannableString1);
        builder.append(spannableString);
        //开始响应点击事件
        tv_ysxy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_ysxy.setText(builder);

        TextView tv_umeng = popview.findViewById(R.id.tv_umeng);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("示例应用集成友盟+SDK，友盟+SDK需要收集您的设备MAC地址，唯一设备识别码、序列号（IMEI/MAC地址/Android ID/IDFA/OpenUDID/GUID/IP地址/SIM 卡 IMSI 信息）以提供统计分析服务，并通过地址位置校准报表数据准确性，提供基础反作弊能力，友盟+SDK隐私政策链接：");
        SpannableString umengPolicyLink = new SpannableString("https://www.umeng.com/page/policy");
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("title","友盟+SDK隐私政策");
                i.putExtra("url", "https://www.umeng.com/page/policy");
                i.setClass(WelcomeActivity.this, H5Activity.class);
                startActivity(i);
            }
        };
        // Follows the same pattern as the privacy span: the whole appended link text is clickable
        // and opens the link in H5Activity with a title.
        umengPolicyLink.setSpan(clickableSpan2,0,umengPolicyLink.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.append(umengPolicyLink);
        tv_umeng.setMovementMethod(LinkMovementMethod.getInstance());
        tv_umeng.setText(builder2);

        TextView tv_refuse = popview.findViewById(R.id.pop_firststart_refuse);
        TextView tv_allow = popview.findViewById(R.id.pop_firststart_allow);
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // Refusing ends the process instead of finishing the activity. FirstStart stays
                // true, so the popup returns on the next launch.
                System.exit(0);
            }
        });
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // Saving FirstStart as false is what skips this popup on later launches;
                // UmengAllow stores the consent itself. Both are written before either SDK starts.
                SharedPreferencesUtil.putData(Constant.FirstStart,false);
                SharedPreferencesUtil.putData(Constant.UmengAllow,true);
                //初始化友盟
                UMConfigure.init(WelcomeActivity.this, Constant.UmengKey,Constant.UmengChannel, UMConfigure.DEVICE_TYPE_PHONE,null);
                //腾讯X5浏览器
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {
                    }
                    @Override
                    public void onViewInitFinished(boolean arg0) {
                        //x5內核初始化完成的回调，为true表示x5内核加载成功，
                        //否则表示x5内核加载失败，会自动切换到系统内核。
                        Log.e("app", " onViewInitFinished is " + arg0);
                    }
                };
                // toNextActivity runs right after this call and does not wait for the callback to
                // report whether the X5 core loaded.
                QbSdk.initX5Environment(getApplicationContext(), cb);
                toNextActivity();
            }
        });
        // The translucent dark background dims the screen behind the popup. It is set before
        // showAtLocation so it takes effect when the popup appears.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }
}
