/*
 * Creates an account from a phone number, an SMS verification code, a password and a name. The
 * send-code button posts the phone to the verification endpoint and, on success, locks itself for
 * a 60-second countdown. The submit button checks every field locally, and register() then posts
 * them to the registration endpoint. Both replies are read as plain text by substring search, the
 * first matching keyword picks the toast, and a successful registration closes the screen.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.CheckUtil;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    /**
     * Fixed tag used by the log lines of both requests.
     */
    String TAG="RegisterActivity";

    EditText et_sname;
    EditText et_phone;
    EditText et_verifycode;
    Button btn_sendcode;
    EditText et_pwd;
    EditText et_pwd2;
    Button btn_submit;

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();
    }

    @Override
    public void findviewWithId(){
        back=findViewById(R.id.back);
        et_phone=findViewById(R.id.et_phone);
        et_verifycode=findViewById(R.id.et_verifycode);
        btn_sendcode=findViewById(R.id.btn_sendcode);
        et_pwd=findViewById(R.id.et_pwd);
        et_pwd2=findViewById(R.id.et_pwd2);
        btn_submit=findViewById(R.id.btn_submit);
        et_sname=findViewById(R.id.et_sname);
    }

    @Override
    public void initListener(){
        back.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the send button requests a code, and submit runs the check chain
        // below before any request is made.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_sendcode:
                sendcode();
                break;
            case R.id.btn_submit:
                // All five fields are trimmed first, so input of only whitespace counts as empty
                // and the length checks count only the trimmed characters.
                String phone = et_phone.getText().toString().trim();
                String verify_code = et_verifycode.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                String sname = et_sname.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if(!CheckUtil.isMobileNO(phone)){
                    showToast("请输入正确的手机号码");
                    et_phone.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(verify_code)){
                    showToast("请输入验证码");
                    et_verifycode.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(pwd)){
                    showToast("请输入密码");
                    et_pwd.requestFocus();
                    return;
                }
                // Accepted lengths are 6 to 16 inclusive: a 5-character password is rejected, and
                // so is a 17-character one.
                if(pwd.length()<6 || pwd.length()>16){
                    showToast("请输入6~16位密码");
                    et_pwd.requestFocus();
                    return;
                }
                if(TextUtils.isEmpty(pwd2)){
                    showToast("请再次输入密码");
                    et_pwd2.requestFocus();
                    return;
                }
                if(pwd2.length()<6 || pwd2.length()>16){
                    showToast("请输入6~16位密码");
                    et_pwd2.requestFocus();
                    return;
                }
                // Each password field passes its own empty and length checks before the two are
                // compared, so the mismatch message only appears when both are valid on their own.
                if(!pwd.equals(pwd2)){
                    showToast("两次输入的密码不一致");
                    et_pwd2.requestFocus();
                    return;
                }
                // The name is checked last. The first failing check focuses its field and stops,
                // so the user is led through the fields in this order.
                if(TextUtils.isEmpty(sname)){
                    showToast("请输入您的姓名");
                    et_sname.requestFocus();
                    return;
                }
                register(phone,pwd,verify_code,sname);
                break;
        }
    }

    @Override
    public void initdata(){

    }

    /**
     * Repeats only the connectivity check; the field checks are done by the submit click that
     * calls this method.
     */
    void register(String phone,String pwd,String verify_code,String sname){
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        map.put("user", phone);
        map.put("password", pwd);
        map.put("verify_code", verify_code);
        map.put("sname", sname);
        Xutils3Utils.POST("https://portal.example/bolearn_online/user/save/registerapp", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String value) {
                dismissProgressDialog();
                Log.e(TAG, "usersaveregisterapp   " + value);
                // Keyword order matters because contains() matches anywhere in the body. A reply
                // holding true anywhere counts as success even if it also holds an error word.
                // failure is tested before error_verify_code, so a body with both shows the
                // expired-code message.
                if(value.contains("true")){
                    showToast("注册成功");
                    finish();
                }else if(value.contains("error_user")){
                    showToast("账号格式不对");
                }else if(value.contains("null_user")){
                    showToast("账号名为空");
                }else if(value.contains("null_password")){
                    showToast("密码为空");
                }else if(value.contains("null_sname")){
                    showToast("姓名为空");
                }else if(value.contains("null_verify_code")){
                    showToast("验证码为空");
                }else if(value.contains("twins_user")){
                    showToast("该手机号已注册");
                }else if(value.contains("failure")){
                    showToast("验证码已过期（五分钟内有效）");
                }else if(value.contains("error_verify_code")){
                    showToast("验证码错误");
                }else{
                    showToast("注册失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Checks only the phone number, since that is all the code request needs. The phone becomes a
     * segment of the request path, and the form sent is empty.
     */
    void sendcode(){
        String phone = et_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            et_phone.requestFocus();
            return;
        }
        if(!CheckUtil.isMobileNO(phone)){
            showToast("请输入正确的手机号码");
            et_phone.requestFocus();
            return;
        }
        if (!BaseUtils.isNetWork(this)) {
            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String, String> map = new HashMap<>();
        Xutils3Utils.POST("http://portal.example/bolearn_online/verify/ajax/sendapp/"+phone+"/config_user_register/", map, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String value) {
                dismissProgressDialog();
                Log.e(TAG, "registersendcode   " + value);
                if(value.contains("true")){
                    // Removing the listener blocks repeat requests until onFinish restores it. The
                    // countdown runs for 60000 ms with a tick every 1000 ms.
                    btn_sendcode.setOnClickListener(null);
                    showToast("发送成功");
                    new CountDownTimer(60000,1000){
                        // Integer division shows whole seconds left, so 42500 ms remaining reads
                        // 42s.
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //设置倒计时中显示的内容
                            btn_sendcode.setText(millisUntilFinished/1000+"s");
                        }

                        // Reattaching this activity as the listener and restoring the label makes
                        // the button usable again.
                        @Override
                        public void onFinish() {
                            //设置倒计时显示完毕后显示的内容
                            btn_sendcode.setOnClickListener(RegisterActivity.this);
                            btn_sendcode.setText("获取验证码");
                        }
                    }.start();
                }else if(value.contains("error_module")){
                    showToast("发送失败");
                }else if(value.contains("verify_disable")){
                    showToast("发送失败");
                }else if(value.contains("error_type")){
                    showToast("发送失败");
                }else if(value.contains("error_repeat")){
                    showToast("请勿重复发送");
                }else if(value.contains("null_value")){
                    showToast("发送失败");
                }else if(value.contains("verify_error")){
                    showToast("发送失败");
                }else if(value.contains("send_error")){
                    showToast("发送失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                showToast("加载失败");
                dismissProgressDialog();
            }

            @Override
            public void callback_onFinished() {
                dismissProgressDialog();
            }
        });

    }

}
