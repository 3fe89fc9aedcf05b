/*
 * Signs a user in by phone number and password, then loads and caches the profile before opening
 * the main screen. A click on the login button runs login(), which checks the agreement toggle,
 * the fields and the network, then posts the credentials. A successful JSON-array reply saves the
 * phone, the returned id and the cookie code to shared preferences and passes the cookie on to
 * getuserinfo(). getuserinfo() posts a second request, copies each profile field into shared
 * preferences as a string, then starts MainActivity and finishes this screen. The other clicks
 * open the forgot-password, register, service agreement and privacy pages.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.bean.UserInfo;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CheckUtil;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Request code compared in onRequestPermissionsResult; a result carrying any other code skips
     * the storage check and only reaches the superclass.
     */
    public static int READ_Write_EXTERNAL_STORAGE = 77;

    /**
     * Resolves to the runtime class name, so log lines from this activity are tagged
     * LoginActivity.
     */
    String TAG = getClass().getSimpleName();

    EditText et_phone;
    EditText et_pwd;
    Button btn_login;
    TextView tv_forgetpwd;
    TextView tv_register;
    ImageView img_agree;
    TextView tv_fuwuxieyi;
    TextView tv_yinsizhengce;

    /**
     * Whether the user has accepted the agreements. It starts false each time the activity is
     * created, is flipped only by the img_agree click, and gates login() before any field is read.
     */
    boolean isagree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
    }

    @Override
    public void findviewWithId(){
        et_phone=findViewById(R.id.et_phone);
        et_pwd=findViewById(R.id.et_pwd);
        btn_login=findViewById(R.id.btn_login);
        tv_forgetpwd=findViewById(R.id.tv_forgetpwd);
        tv_register=findViewById(R.id.tv_register);
        img_agree=findViewById(R.id.img_agree);
        tv_fuwuxieyi=findViewById(R.id.tv_fuwuxieyi);
        tv_yinsizhengce=findViewById(R.id.tv_yinsizhengce);
    }

    @Override
    public void initListener(){
        btn_login.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        img_agree.setOnClickListener(this);
        tv_fuwuxieyi.setOnClickListener(this);
        tv_yinsizhengce.setOnClickListener(this);
    }

    @Override
    public void initdata(){
        // Prefills the form from what the last successful login saved, with an empty default when
        // a key is absent. Each successful login writes the password key empty, so after one the
        // password field comes up blank.
        String phone= (String) SharedPreferencesUtil.getData("loginphone","");
        String pwd= (String) SharedPreferencesUtil.getData("loginpwd","");
        et_phone.setText(phone);
        et_pwd.setText(pwd);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all six views registered in initListener, dispatching on the view id.
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forgetpwd:
                Intent intent1 = new Intent();
                intent1.setClass(this, ForgetPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_register:
                Intent intent2 = new Intent();
                intent2.setClass(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.img_agree:
                // Each tap toggles the flag and swaps the icon, so the image follows isagree:
                // icon_xieyi_1 when accepted, icon_xieyi_2 when not.
                if(isagree){
                    isagree=false;
                    img_agree.setImageResource(R.drawable.icon_xieyi_2);
                }else{
                    isagree=true;
                    img_agree.setImageResource(R.drawable.icon_xieyi_1);
                }
                break;
            case R.id.tv_fuwuxieyi:
                Intent intent3 = new Intent();
                intent3.setClass(this, ServiceAgreementActivity.class);
                startActivity(intent3);
                break;
            case R.id.tv_yinsizhengce:
                Intent intent4 = new Intent();
                // The privacy page is shown through the web view activity, which receives its
                // title and the URL from Constant.privacy_policy as extras.
                intent4.putExtra("title","隐私协议");
                intent4.putExtra("url", Constant.privacy_policy);
                intent4.setClass(this, H5Activity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: agreement, empty
     * phone, phone format via CheckUtil, empty password, then connectivity. Only when all of them
     * pass does the loading dialog appear and the request go out.
     */
    void login() {
        if (!isagree){
            showToast("请阅读并同意《服务协议》和《隐私政策》");
            return;
        }
        // Both inputs are trimmed, so a field holding only spaces counts as empty and leading or
        // trailing spaces are never sent.
        String user = et_phone.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        if(TextUtils.isEmpty(user)){
            showToast("请输入手机号码");
            et_phone.requestFocus();
            return;
        }
        if(!CheckUtil.isMobileNO(user)){
            showToast("请输入正确的手机号码");
            et_phone.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(password)){
            showToast("请输入密码");
            et_pwd.requestFocus();
            return;
        }
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("password", password);
        Xutils3Utils.POST("https://portal.example/bolearn_online/user/save/loginapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String value) {
                dismissProgressDialog();
                // the response carries the session cookie code, so its body is not logged
                Log.e(TAG, "loginapp   response received");
                try {
                    // The reply is a JSON array read by position: index 0 is the success flag,
                    // index 1 is the user id on success or an error code on failure, and index 2
                    // is the cookie code. For example, [true,"15","abc"] stores id 15 and cookie
                    // abc, then fetches the profile. A reply that is not an array, or is too
                    // short, throws JSONException and shows the generic failure toast.
                    JSONArray jsonArray = new JSONArray(value);
                    boolean success = jsonArray.getBoolean(0);
                    String data = jsonArray.getString(1);
                    if (success) {
                        String cookies = jsonArray.getString(2);
                        // A cookie string that contains the text null anywhere is not saved.
                        // Instead login() runs again, which re-runs every check and sends a fresh
                        // request. Only a cookie without that text leads to the saved credentials
                        // and the profile request.
                        if(cookies!=null && !cookies.contains("null")){
                            SharedPreferencesUtil.putData("loginphone",user);
                            // the password is not kept in plain text: this clears one that an earlier login stored
                            SharedPreferencesUtil.putData("loginpwd","");
                            // The id from index 1 is saved now and is overwritten by the profile's
                            // own id in getuserinfo.
                            SharedPreferencesUtil.putData("id",data);
                            SharedPreferencesUtil.putData("user_cookie_code",cookies);
                            getuserinfo(cookies);
                        }else{
                            login();
                        }
                    } else {
                        // Failure codes from index 1 map to specific messages and are compared
                        // without regard to case; any unknown code falls through to the generic
                        // failure toast.
                        if (data.equalsIgnoreCase("null_user")) {
                            showToast("账号为空");
                        } else if (data.equalsIgnoreCase("error_user")) {
                            showToast("账号格式不对");
                        } else if (data.equalsIgnoreCase("no_user")) {
                            showToast("该账户不存在");
                        } else if (data.equalsIgnoreCase("null_password")) {
                            showToast("密码为空");
                        } else if (data.equalsIgnoreCase("error_time")) {
                            showToast("账号过期");
                        } else if (data.equalsIgnoreCase("error_password")) {
                            showToast("密码错误");
                        } else if (data.equalsIgnoreCase("error_state")) {
                            showToast("账号被限制登录");
                        } else {
                            showToast("登录失败");
                        }
                    }
                } catch (JSONException e) {
                    showToast("登录失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("登录失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }


    /**
     * Second step of the sign-in, called from login() after the cookie is saved. It posts an empty
     * form, expects the profile as a JSON object and, on success, leaves the login screen. Without
     * a network it shows the connectivity toast and stays here, with the credentials already
     * saved.
     */
    void getuserinfo(String cookies) {
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        Xutils3Utils.POST("https://portal.example/bolearn_online/user/set/_user", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String value) {
                dismissProgressDialog();
                Log.e(TAG, "_user   " + value);
                // An HTML page in place of JSON, detected by its doctype marker in either
                // spelling, means the profile could not be read, so the user stays on this screen.
                if (value.contains("DOCTYPE") || value.contains("Doctype")) {
                    showToast("获取个人信息失败");
                } else {
                    // Gson maps the JSON object onto UserInfo, and then each field is stored as a
                    // string. The ""+ concatenation turns a null reference into the text null and
                    // a number into its decimal form.
                    Gson gson = new Gson();
                    UserInfo userInfo = gson.fromJson(value, new TypeToken<UserInfo>() {
                    }.getType());
                    SharedPreferencesUtil.putData("id", ""+userInfo.getId());
                    SharedPreferencesUtil.putData("name", ""+userInfo.getName());
                    SharedPreferencesUtil.putData("type", ""+userInfo.getType());
                    SharedPreferencesUtil.putData("sname", ""+userInfo.getSname());
                    SharedPreferencesUtil.putData("sex", ""+userInfo.getSex());
                    SharedPreferencesUtil.putData("birthday", ""+userInfo.getBirthday());
                    SharedPreferencesUtil.putData("city", ""+userInfo.getCity());
                    SharedPreferencesUtil.putData("manager", ""+userInfo.getManager());
                    SharedPreferencesUtil.putData("date", ""+userInfo.getDate());
                    SharedPreferencesUtil.putData("state", ""+userInfo.getState());
                    SharedPreferencesUtil.putData("photo", ""+userInfo.getPhoto());
                    SharedPreferencesUtil.putData("classtype", ""+userInfo.getClasstype());
                    SharedPreferencesUtil.putData("source", ""+userInfo.getSource());
                    SharedPreferencesUtil.putData("exam", ""+userInfo.getExam());
                    SharedPreferencesUtil.putData("enddate", ""+userInfo.getEnddate());
                    SharedPreferencesUtil.putData("timeing", ""+userInfo.getTimeing());
                    SharedPreferencesUtil.putData("city1", ""+userInfo.getCity1());
                    SharedPreferencesUtil.putData("city2", ""+userInfo.getCity2());
                    SharedPreferencesUtil.putData("city3", ""+userInfo.getCity3());
                    SharedPreferencesUtil.putData("bzr", ""+userInfo.getBzr());
                    SharedPreferencesUtil.putData("bzrs", ""+userInfo.getBzrs());
                    SharedPreferencesUtil.putData("zkexam", ""+userInfo.getZkexam());
                    SharedPreferencesUtil.putData("zkenddate", ""+userInfo.getZkenddate());
                    SharedPreferencesUtil.putData("examtime", ""+userInfo.getExamtime());
                    SharedPreferencesUtil.putData("zkexamtime", ""+userInfo.getZkexamtime());
                    SharedPreferencesUtil.putData("roomtype", ""+userInfo.getRoomtype());
                    SharedPreferencesUtil.putData("zkroomtype", ""+userInfo.getZkroomtype());
                    try {
                        // The class key is read from the raw JSON rather than through UserInfo. If
                        // the key is absent, getString throws, the error is only printed, and
                        // navigation to the main screen still goes ahead.
                        JSONObject jsonObject=new JSONObject(value);
                        String classstr=jsonObject.getString("class");
                        SharedPreferencesUtil.putData("class", classstr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // finish() after starting MainActivity removes the login screen from the back
                    // stack, so pressing back on the main screen does not return here.
                    Intent intent1 = new Intent();
                    intent1.setClass(LoginActivity.this, MainActivity.class);
                    startActivity(intent1);
                    finish();
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("获取个人信息失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the storage request code is handled, and only on API 23 or later. When both read
        // and write are granted, the login is run again. Otherwise the app settings page for this
        // package opens so the user can grant storage by hand.
        if (requestCode == READ_Write_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_GRANTED &&
                        writePermission == PackageManager.PERMISSION_GRANTED) {
                    login();
                } else {
                    showToast("请开启“"+getResources().getString(R.string.app_name)+"”" +
                            "的【存储】权限");
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName())); // 根据包名打开对应的设置界面
                    startActivity(intent);
                }
            }
        }
        // The superclass is called last, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
