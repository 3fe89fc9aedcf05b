/*
 * Hosts the app's main screen: a ViewPager of five fragments with a bottom bar of five tabs whose
 * icon and text colour follow the selected page. Half a second after setup it shows either a
 * first-run consent popup or a runtime-permission explanation popup, and in both cases asks the
 * server for the latest version. A newer version opens an update popup that leads through a
 * storage-permission step to an APK download, a signature check against the installed app, and an
 * install intent chosen by SDK level. All popups share the single mPopupWindow slot, and the
 * update bean and the downloaded file are kept in fields so that permission and settings callbacks
 * can resume the flow.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.H5Activity;
import com.soltelio.qidianjiaoyu.adapter.FragmentAdapter;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.bean.CheckUpdateBean;
import com.soltelio.qidianjiaoyu.fragment.Fragment1;
import com.soltelio.qidianjiaoyu.fragment.Fragment2;
import com.soltelio.qidianjiaoyu.fragment.Fragment3_3;
import com.soltelio.qidianjiaoyu.fragment.Fragment4;
import com.soltelio.qidianjiaoyu.fragment.Fragment5;
import com.soltelio.qidianjiaoyu.permission.PermissionBean;
import com.soltelio.qidianjiaoyu.permission.PermissionCallback;
import com.soltelio.qidianjiaoyu.permission.PermissionView;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.UserUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Inflates a second, unattached copy of the same layout; rootview is used only as the
        // parent argument of showAtLocation for the popups below.
        rootview = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_main, null);
        // Hands off to the inherited initview; findviewWithId, initListener and initdata below are
        // overrides of base-class hooks.
        initview();
    }


    ViewPager activity_main_viewpager;
    /**
     * Tab widgets numbered 1 to 5 belong to pager pages 0 to 4; changePosition and onClick both
     * depend on this pairing.
     */
    LinearLayout activity_main_layout1, activity_main_layout2, activity_main_layout3, activity_main_layout4, activity_main_layout5;
    ImageView activity_main_icon1, activity_main_icon2, activity_main_icon3, activity_main_icon4, activity_main_icon5;
    TextView activity_main_tv1, activity_main_tv2, activity_main_tv3, activity_main_tv4, activity_main_tv5;

    @Override
    public void findviewWithId() {
        // Every widget field must be assigned here before initListener or initdata dereferences
        // it.
        activity_main_viewpager = findViewById(R.id.activity_main_viewpager);
        activity_main_layout1 = findViewById(R.id.activity_main_layout1);
        activity_main_layout2 = findViewById(R.id.activity_main_layout2);
        activity_main_layout3 = findViewById(R.id.activity_main_layout3);
        activity_main_layout4 = findViewById(R.id.activity_main_layout4);
        activity_main_layout5 = findViewById(R.id.activity_main_layout5);
        activity_main_icon1 = findViewById(R.id.activity_main_icon1);
        activity_main_icon2 = findViewById(R.id.activity_main_icon2);
        activity_main_icon3 = findViewById(R.id.activity_main_icon3);
        activity_main_icon4 = findViewById(R.id.activity_main_icon4);
        activity_main_icon5 = findViewById(R.id.activity_main_icon5);
        activity_main_tv1 = findViewById(R.id.activity_main_tv1);
        activity_main_tv2 = findViewById(R.id.activity_main_tv2);
        activity_main_tv3 = findViewById(R.id.activity_main_tv3);
        activity_main_tv4 = findViewById(R.id.activity_main_tv4);
        activity_main_tv5 = findViewById(R.id.activity_main_tv5);
    }

    @Override
    public void initListener() {
        activity_main_layout1.setOnClickListener(this);
        activity_main_layout2.setOnClickListener(this);
        activity_main_layout3.setOnClickListener(this);
        activity_main_layout4.setOnClickListener(this);
        activity_main_layout5.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // List order fixes page order: index 0 is Fragment1 through index 4 Fragment5, matching
        // the tab numbering.
        List<Fragment> fragments = new ArrayList<>();
        Fragment1 fragment1 = new Fragment1();
        Fragment2 fragment2 = new Fragment2();
        Fragment3_3 fragment3 = new Fragment3_3();
        Fragment4 fragment4 = new Fragment4();
        Fragment5 fragment5 = new Fragment5();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        activity_main_viewpager.setAdapter(fragmentAdapter);
        activity_main_viewpager.setCurrentItem(0);
        // Registered after setCurrentItem(0), and selecting the page that is already current
        // dispatches no selection, so the initial tab styling comes from the layout rather than
        // from changePosition.
        activity_main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab clicks (through setCurrentItem in onClick) arrive here, so
                // this is the only place the bar is restyled.
                changePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Timer runs its task on a background thread, hence runOnUiThread before any popup is
        // touched; the 500 ms delay counts from when initdata runs.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // FirstStart defaults to true when it was never stored, so a fresh install
                        // gets the consent popup; the allow button in popFirstStart stores false,
                        // so later launches go straight to the permission check.
                        if ((boolean) SharedPreferencesUtil.getData(Constant.FirstStart, true)) {
                            popFirstStart();
                        } else {
                            popPermission();
                        }
                        // Runs after either popup; if an update is found, popnewversion dismisses
                        // the current popup first, so the update prompt replaces it.
                        checkupdate();
                    }
                });
            }
        }, 500);


    }

    /**
     * The selected tab gets its _1 drawable and the col_69_136_241 text colour, the other four get
     * _2 and col_120; for example position 2 lights icon3 and tv3 and dims the rest. A position
     * outside 0 to 4 matches no case and leaves the bar unchanged.
     */
    private void changePosition(int position) {
        switch (position) {
            case 0:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_1);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra5_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_69_136_241));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_120));
                break;
            case 1:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_1);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra5_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_69_136_241));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_120));
                break;
            case 2:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_1);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra5_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_69_136_241));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_120));
                break;
            case 3:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_1);
                activity_main_icon5.setImageResource(R.drawable.icon_fra5_2);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_69_136_241));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_120));
                break;
            case 4:
                activity_main_icon1.setImageResource(R.drawable.icon_fra1_2);
                activity_main_icon2.setImageResource(R.drawable.icon_fra2_2);
                activity_main_icon3.setImageResource(R.drawable.icon_fra3_2);
                activity_main_icon4.setImageResource(R.drawable.icon_fra4_2);
                activity_main_icon5.setImageResource(R.drawable.icon_fra5_1);
                activity_main_tv1.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv2.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv3.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv4.setTextColor(getResources().getColor(R.color.col_120));
                activity_main_tv5.setTextColor(getResources().getColor(R.color.col_69_136_241));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Each tab only moves the pager; the restyle follows through onPageSelected. Tapping the
        // tab of the page already shown selects nothing new and changes nothing.
        switch (v.getId()) {
            case R.id.activity_main_layout1:
                activity_main_viewpager.setCurrentItem(0);
                break;
            case R.id.activity_main_layout2:
                activity_main_viewpager.setCurrentItem(1);
                break;
            case R.id.activity_main_layout3:
                activity_main_viewpager.setCurrentItem(2);
                break;
            case R.id.activity_main_layout4:
                activity_main_viewpager.setCurrentItem(3);
                break;
            case R.id.activity_main_layout5:
                activity_main_viewpager.setCurrentItem(4);
                break;
        }
    }

    View rootview;

    /**
     * Without network it only shows a toast and skips the request. Otherwise it shows a loading
     * dialog that all three callbacks dismiss, so it closes on success, error and finish alike.
     */
    void checkupdate() {
        if (!BaseUtils.isNetWork(MainActivity.this)) {
            showToast(R.string.text_qjcwl);
            return;
        }

        showLoading2("正在加载...");
        String url = "http://app.example/bolearn_online/user/ajax/update/1";
        Map<String, Object> map = new HashMap<>();
        // The map is empty, so the GET carries no parameters beyond those already in the URL.
        Xutils3Utils.GET(url, map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "callback_onSuccess  " + result);
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<CheckUpdateBean>>() {
                    }.getType();
                    // The body is expected to be a JSON array of CheckUpdateBean; a malformed body
                    // throws, and an empty body makes Gson return null, whose size() call throws;
                    // both land in the outer catch, which only prints the stack trace and shows
                    // the user nothing.
                    ArrayList<CheckUpdateBean> mlist = gson.fromJson(result, listType);
                    if (mlist.size() > 0) {
                        CheckUpdateBean checkUpdateBean = mlist.get(0);
                        // Only the first entry counts, and both versions are compared as doubles:
                        // with installed 12, a server vercode of "13" opens the update popup,
                        // while "12" or "11" does nothing at all, not even a toast. A non-numeric
                        // vercode throws NumberFormatException into the outer catch.
                        double vercode = Double.parseDouble(checkUpdateBean.getVercode());
                        try {
                            double versionCode = UserUtil.getVersionCode(MainActivity.this);
                            if (versionCode < vercode) {
                                popnewversion(checkUpdateBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached only when the server returns an empty array, not when the server
                        // version is equal or older.
                        showToast("当前已经是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable throwable, boolean isOnCallback) {
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }


    /**
     * Single popup slot shared by the first-start, permission and update popups; each creator
     * dismisses the previous one through dissmisspopwindow before replacing it.
     */
    PopupWindow mPopupWindow;

    private void dissmisspopwindow() {
        // The null check covers the time before any popup has been created.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Set by popnewversion so that onRequestPermissionsResult, which receives only a request code,
     * can still start the download for the right version.
     */
    CheckUpdateBean checkUpdateBean = null;

    private void popnewversion(CheckUpdateBean bean) {
        checkUpdateBean = bean;
        dissmisspopwindow();
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_newversion, null);
        // Full screen, focusable and not closed by outside touches; the other popups in this class
        // are built the same way.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        TextView pop_newversion_content = contentView.findViewById(R.id.pop_newversion_content);
        String content = bean.getContent();
        // A null content becomes empty so the text below still shows just the heading.
        if (content == null || TextUtils.isEmpty(content)) {
            content = "";
        }


        // 更新内容以"_"分隔，每段一行显示
        if (content.contains("_")) {
            // Example: "fix A_fix B" becomes the heading followed by "fix A" and "fix B" on
            // separate lines, the last piece without a trailing newline. String.split drops
            // trailing empty pieces, so "fix A_" yields a single line.
            String[] vers = content.split("_");
            String text = "更新内容：\n";
            for (int i = 0; i < vers.length; i++) {
                if (i != vers.length - 1) {
                    text += vers[i] + "\n";
                } else {
                    text += vers[i];
                }
            }
            pop_newversion_content.setText(text);
        } else {
            pop_newversion_content.setText("更新内容：\n" + content);
        }
        TextView pop_newversion_content_next = contentView.findViewById(R.id.pop_newversion_content_next);
        TextView pop_newversion_content_update = contentView.findViewById(R.id.pop_newversion_content_update);
        pop_newversion_content_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mustupdate is compared case-insensitively with "1"; any other value makes this
                // button a plain dismissal. In the forced case, declining the update closes the
                // app through CloseActivityClass.exitClient.
                if (bean.getMustupdate().equalsIgnoreCase("1")) {//0是非强制，1为强制升级
                    //强制
                    dissmisspopwindow();
                    CloseActivityClass.exitClient(MainActivity.this);
                } else {
                    //非强制
                    dissmisspopwindow();
                }

            }
        });
        pop_newversion_content_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();

                // Storage permission is checked before downloading; when already granted the
                // download starts immediately.
                popNewVersionPermission(bean);


            }
        });
        // 0x90000000 is black with alpha 0x90, a partial dim over the screen behind the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);


    }

    /**
     * Before Android M permissions are granted at install time, so there is nothing to ask and no
     * popup. From M on, the popup appears only if at least one of the four permissions is missing.
     */
    void popPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            int phonePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
            if (readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED &&
                    locationPermission == PackageManager.PERMISSION_GRANTED &&
                    phonePermission == PackageManager.PERMISSION_GRANTED) {
                // 已获得全部权限，无需弹窗
                return;
            }
        } else {
            return;
        }

        dissmisspopwindow();


        PermissionBean permissionBean = new PermissionBean();
        permissionBean.setTitle("为了您更好的体验以及数据分析和统计，需要以下权限：");
        PermissionBean.PermissionItem permissionItem = new PermissionBean.PermissionItem();
        permissionItem.setName("1.设备信息");
        permissionItem.setDesc("获取设备信息是为了用于友盟+SDK的统计分析服务和TBS腾讯浏览服务");

        PermissionBean.PermissionItem permissionItem2 = new PermissionBean.PermissionItem();
        permissionItem2.setName("2.手机存储");
        permissionItem2.setDesc("用于缓存课程图片和用户头像，增强使用流畅体验");
        List<PermissionBean.PermissionItem> list = new ArrayList<>();
        list.add(permissionItem);
        list.add(permissionItem2);
        permissionBean.setPermissionItems(list);
        // PermissionView.popStorage builds the content view; the system permission dialog is
        // requested only when it invokes clickNext.
        View contentView = PermissionView.popStorage(MainActivity.this, permissionBean, new PermissionCallback() {
            @Override
            public void clickNext() {
                dissmisspopwindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Rechecked because grants may have changed while the popup was open; if all
                    // four are now granted no request is made.
                    int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    int phonePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
                    if (readPermission == PackageManager.PERMISSION_GRANTED &&
                            writePermission == PackageManager.PERMISSION_GRANTED &&
                            locationPermission == PackageManager.PERMISSION_GRANTED &&
                            phonePermission == PackageManager.PERMISSION_GRANTED) {
                        // 已获得全部权限，无需申请
                        return;
                    }
                    // The result arrives in onRequestPermissionsResult under
                    // READ_Write_EXTERNAL_STORAGE (77).
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, READ_Write_EXTERNAL_STORAGE);
                }
            }
        });

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Needs only read and write storage. If both are granted, or the SDK is below M, it downloads
     * at once and returns; otherwise it shows the explanation popup, and the download resumes only
     * from onRequestPermissionsResult once the user grants the request.
     */
    void popNewVersionPermission(CheckUpdateBean checkUpdateBean) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission == PackageManager.PERMISSION_GRANTED &&
                    writePermission == PackageManager.PERMISSION_GRANTED) {
                // 如果用户已经授予了这两个权限，执行需要这些权限的操作
                downloadfile(checkUpdateBean);
                return;
            }
        } else {
            downloadfile(checkUpdateBean);
            return;
        }

        dissmisspopwindow();


        PermissionBean permissionBean = new PermissionBean();
        permissionBean.setTitle("为了能够更新到新版本，需要以下权限：");
        PermissionBean.PermissionItem permissionItem2 = new PermissionBean.PermissionItem();
        permissionItem2.setName("1.手机存储");
        permissionItem2.setDesc("用于下载新版本的APK安装文件");
        List<PermissionBean.PermissionItem> list = new ArrayList<>();
        list.add(permissionItem2);
        permissionBean.setPermissionItems(list);
        View contentView = PermissionView.popStorage(MainActivity.this, permissionBean, new PermissionCallback() {
            @Override
            public void clickNext() {
                dissmisspopwindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (readPermission == PackageManager.PERMISSION_GRANTED &&
                            writePermission == PackageManager.PERMISSION_GRANTED) {
                        // 已获得这两个权限，无需申请
                        return;
                    }
                    // Code EXTERNAL_STORAGE_Update (888) routes the result to the download branch
                    // of onRequestPermissionsResult, which uses the checkUpdateBean field that
                    // popnewversion set to this same bean.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                            EXTERNAL_STORAGE_Update);
                }
            }

        });

        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Request codes matched in onRequestPermissionsResult; they must stay distinct so neither flow
     * runs the other's handling.
     */
    public static int READ_Write_EXTERNAL_STORAGE = 77;
    public static int EXTERNAL_STORAGE_Update = 888;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches read the current grant state with checkSelfPermission rather than using
        // grantResults. This branch takes no action either way, so the app carries on whether or
        // not the user granted.
        if (requestCode == READ_Write_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int locationPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int phonePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
                if (readPermission == PackageManager.PERMISSION_GRANTED &&
                        writePermission == PackageManager.PERMISSION_GRANTED &&
                        locationPermission == PackageManager.PERMISSION_GRANTED &&
                        phonePermission == PackageManager.PERMISSION_GRANTED) {
                    // 已获得全部权限，无需处理
                }
            }
        }
        // Downloads only when both storage permissions are now granted; a denial ends the update
        // flow with no message.
        if (requestCode == EXTERNAL_STORAGE_Update) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_GRANTED &&
                        writePermission == PackageManager.PERMISSION_GRANTED) {
                    // 如果用户已经授予了这两个权限，执行需要这些权限的操作
                    downloadfile(checkUpdateBean);
                }
            }
        }
        // Passed on to the base class last, after this activity's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Holds the verified APK while the user is sent to the unknown-sources settings screen, so
     * onActivityResult can install it on return.
     */
    File pendingApk = null;

    /**
     * Works only when external storage is mounted; otherwise nothing happens and no message is
     * shown. The file always goes to smkt.apk in the external storage root.
     */
    void downloadfile(CheckUpdateBean checkUpdateBean) {
        String url = checkUpdateBean.getDownloadurl();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The dialog is created here but shown only from the first onLoading call, so a
            // download that reports no progress shows no dialog.
            mProgressDialog = new ProgressDialog(MainActivity.this);
            String path = Environment.getExternalStorageDirectory() + File.separator + "smkt.apk";
            Log.e(TAG, "url  " + url);
            Log.e(TAG, "path  " + path);

            File file = new File(path);
            // An existing copy is deleted first so that an earlier download is never reused.
            if (file.exists()) {
                file.delete();
            }

            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(path);
            params.setAutoRename(true);// 断点下载时 是否自动为文件命名

            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // 下载成功
                    Log.i(TAG, "下载成功");
                    mProgressDialog.dismiss();
                    Log.e(TAG, "result  " + result.length());
                    Log.e(TAG, "result  " + result.getAbsolutePath());
                    // Hands the downloaded file to openFile, which checks its signature before any
                    // install.
                    openFile(result);
                }


                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i(TAG, "下载失败");
// 下载失败
                    mProgressDialog.dismiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
// 取消下载
                    Log.i(TAG, "取消下载");
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFinished() {
// 下载结束
                    Log.i(TAG, "结束下载");
                    // onFinished follows success, error or cancel, so the dialog is dismissed
                    // again here; dismissing a dialog that is no longer showing has no further
                    // effect.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onWaiting() {
// 等待下载
                    Log.i(TAG, "等待下载");
                }

                @Override
                public void onStarted() {
// 开始下载
                    Log.i(TAG, "开始下载");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
// 更新进度
                    Log.i(TAG, "正在下载中......");
                    // Called repeatedly; show on a dialog already showing just keeps it visible.
                    // The long byte counts are narrowed to int, so the bar is exact only for files
                    // below Integer.MAX_VALUE bytes, about 2 GB.
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setMessage("正在下载中......");
                    mProgressDialog.show();
                    mProgressDialog.setMax((int) total);
                    mProgressDialog.setProgress((int) current);
                }
            });
        }
    }

    /**
     * Created anew for each download in downloadfile; null before the first download.
     */
    ProgressDialog mProgressDialog = null;

    /**
     * True only when the archive parses, carries signatures, declares this app's own package name,
     * and its signature set equals the installed app's. Sets are compared, so certificate order
     * does not matter; an APK with the same package name but a different signing certificate
     * returns false. Any exception also yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null or failing file is deleted when present and the user gets a toast; nothing is
     * installed.
     */
    private void openFile(File apk) {
        if (apk == null || !isSignedLikeThisApp(apk)) {
            Log.e(TAG, "安装包校验失败");
            if (apk != null) {
                apk.delete();
            }
            showToast("安装包校验失败");
            return;
        }
        Log.e(TAG, " Build.VERSION.SDK_INT  " + Build.VERSION.SDK_INT);
        Log.e(TAG, "Build.VERSION_CODES.N  " + Build.VERSION_CODES.N);
        // From Android N on, file URIs handed to other apps raise FileUriExposedException, so a
        // FileProvider content URI is used instead; from O on, installing also needs the user's
        // permission to install unknown apps, checked with canRequestPackageInstalls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Log.e(TAG, "7.0以上  ");
            Log.e(TAG, "7.0以上  " + apk);
            Log.e(TAG, "7.0以上  " + apk.getAbsolutePath());
            Log.e(TAG, "7.0以上  " + apk.length());
            // 7.0以上

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    installWithFileProvider(apk);
                } else {
                    // Parked here until the settings screen returns to onActivityResult.
                    pendingApk = apk;
                    startInstallPermissionSettingActivity();
                }
            } else {
                installWithFileProvider(apk);
            }
        } else {
            // 7.0以下
            installWithFileUri(apk);
        }

    }

    /**
     * Asks before leaving the app; the positive button opens this package's unknown-sources
     * setting with request code 10086, matched in onActivityResult. Cancel only closes the dialog,
     * leaving pendingApk in place and nothing installed.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10086);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();

    }

    /**
     * Pre-N path: a plain file URI goes to the installer, and NEW_TASK lets it start as its own
     * task.
     */
    void installWithFileUri(File apk) {
        Log.e(TAG, "7.0以下   ");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    void installWithFileProvider(File file) {
        Log.e(TAG, "7.0以上   ");
        Intent intent1 = new Intent();
        intent1.addCategory(Intent.CATEGORY_DEFAULT);
        intent1.setAction(Intent.ACTION_VIEW);
        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match a FileProvider declared for this app and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException. The
        // read-grant flag above lets the installer open this content URI.
        Uri apkUri = FileProvider.getUriForFile(this, "com.soltelio.qidianjiaoyu.fileprovider", file);
        intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a RESULT_OK return with code 10086 resumes the install; any other result leaves
        // pendingApk unused. If the permission is still off, the settings prompt is shown again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10086) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        installWithFileProvider(pendingApk);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity();
                        }
                    }
                }
            }
        }
    }


    /**
     * Consent gate on first launch; UMConfigure and the QbSdk X5 environment are initialised only
     * from its allow button, never before consent.
     */
    void popFirstStart() {
        dissmisspopwindow();
        View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.pop_firststart, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView tv_ysxy = contentView.findViewById(R.id.tv_ysxy);
        SpannableStringBuilder ssb = new SpannableStringBuilder("您可以通过阅读完整版");
        SpannableString spannableString = new SpannableString("《隐私协议》");
        // Opens the privacy policy from Constant.privacy_policy in H5Activity, passing title and
        // url extras.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", Constant.privacy_policy);
                intent.setClass(MainActivity.this, H5Activity.class);
                startActivity(intent);
            }
        };
        // The span covers the whole bracketed title, so the entire 《隐私协议》 text acts as the link.
        spannableString.setSpan(privacySpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tailString = new SpannableString("了解详尽的个人信息处理规则和用户权益义务。");
        ssb.append(spannableString);
        ssb.append(tailString);
        tv_ysxy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_ysxy.setText(ssb);

        TextView tv_umeng = contentView.findViewById(R.id.tv_umeng);
        String umeng = "水母课堂集成友盟+SDK，友盟+SDK需要收集您的设备MAC地址，唯一设备识别码、序列号（IMEI/MAC地址/Android ID/IDFA/OpenUDID/GUID/IP地址/SIM 卡 IMSI 信息）以提供统计分析服务，并通过地址位置校准报表数据准确性，提供基础反作弊能力，友盟+SDK隐私政策链接：";
        SpannableStringBuilder builder = new SpannableStringBuilder(umeng);
        //创建一个 SpannableString对象
        SpannableString umengPolicyLink = new SpannableString("https://www.umeng.com/page/policy");
        //创建一个点击消息对象
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("title", "友盟+SDK隐私政策");
                intent.putExtra("url", "https://www.umeng.com/page/policy");
                intent.setClass(MainActivity.this, H5Activity.class);
                startActivity(intent);
            }
        };
        // The visible link text and the URL opened in onClick are the same string written twice;
        // changing one means changing the other.
        umengPolicyLink.setSpan(clickableSpan, 0, umengPolicyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(umengPolicyLink);
        //需要加个这个否则点击事件没有反应
        tv_umeng.setMovementMethod(LinkMovementMethod.getInstance());
        tv_umeng.setText(builder);

        TextView pop_firststart_refuse = contentView.findViewById(R.id.pop_firststart_refuse);
        TextView pop_firststart_allow = contentView.findViewById(R.id.pop_firststart_allow);
        pop_firststart_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // Refusing ends the process without storing anything, so FirstStart stays true and
                // this popup returns on the next launch.
                System.exit(0);

            }
        });
        pop_firststart_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmisspopwindow();
                // Both flags are saved before the SDKs start; FirstStart false sends the next
                // launch straight to popPermission in initdata.
                SharedPreferencesUtil.putData(Constant.FirstStart, false);
                SharedPreferencesUtil.putData(Constant.UmengAllow, true);
                UMConfigure.init(MainActivity.this, Constant.UmengKey, Constant.UmengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean arg0) {
                        //x5內核初始化完成的回調，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                        Log.e("app", " onViewInitFinished is " + arg0);
                    }

                    @Override
                    public void onCoreInitFinished() {

                    }
                };
                // Initialisation reports through cb, whose onViewInitFinished only logs whether
                // the X5 core loaded.
                QbSdk.initX5Environment(getApplicationContext(), cb);
                // The permission popup follows consent in the same session, taking over the shared
                // popup slot.
                popPermission();
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

        mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }


}
