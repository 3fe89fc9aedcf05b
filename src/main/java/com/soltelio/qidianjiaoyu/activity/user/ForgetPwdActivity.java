/*
 * First step of password recovery: the user enters a phone number, asks the server to text a
 * verification code, and then submits phone and code to ForgetPwd2Activity. Sending a code
 * validates the number and posts to a URL that carries the phone in its path. On success it
 * disables the send button for a 60-second countdown. Submitting only validates locally and hands
 * both values on as extras under request code 100; the code itself is sent to the server when the
 * second step posts the new password. When that step returns result 100, this screen finishes too.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.content.Intent;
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

public class ForgetPwdActivity extends BaseActivity {
    String TAG=getClass().getSimpleName();
    ImageView back;
    EditText et_phone,et_verifycode;
    Button btn_sendcode,btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        et_phone = findViewById(R.id.et_phone);
        et_verifycode = findViewById(R.id.et_verifycode);
        btn_sendcode = findViewById(R.id.btn_sendcode);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sendcode:
                sendcode();
                break;
            case R.id.btn_submit:
            // Uses the same phone checks as sendcode, plus a non-empty code. Nothing here checks
            // the code with the server.
            String phone=et_phone.getText().toString().trim();
            String verifycode=et_verifycode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                showToast("请输入手机号码");
                et_phone.requestFocus();
                return;
            }
            if (!CheckUtil.isMobileNO(phone)){
                showToast("请输入正确的手机号码");
                et_phone.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(verifycode)){
                showToast("请输入验证码");
                et_verifycode.requestFocus();
                return;
            }
            Intent intent=new Intent();
            intent.setClass(ForgetPwdActivity.this,ForgetPwd2Activity.class);
            intent.putExtra("user",phone);
            intent.putExtra("verify_code",verifycode);
            // Request code 100 is matched in onActivityResult together with result code 100 from
            // ForgetPwd2Activity.
            startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both codes must be 100. Backing out of the second step yields a different result code,
        // so this screen stays open for another try.
        if (requestCode==100&&resultCode==100){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Validates the phone first, so an empty or malformed number never reaches the network. The
     * params map stays empty because the endpoint's input is all in the URL.
     */
    void sendcode(){
        String phone=et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            et_phone.requestFocus();
            return;
        }
        if (!CheckUtil.isMobileNO(phone)){
            showToast("请输入正确的手机号码");
            et_phone.requestFocus();
            return;
        }
        // The phone is placed directly in the path, and only numbers that passed isMobileNO reach
        // this line.
        String url="http://edu-portal.example/bolearn_online/verify/ajax/sendapp/"+ phone+"/config_user_reset/";
        if(!BaseUtils.isNetWork(this)){

            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String,String> params=new HashMap<>();
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "loginapp   "+result);
                // Matched as a substring of the raw body and tested before every error token, so
                // any response containing "true" counts as sent.
                if (result.contains("true")){
                    // Removing the listener blocks resends while the countdown runs. onFinish
                    // reattaches this activity as the listener and restores the label.
                    btn_sendcode.setOnClickListener(null);
                    showToast("发送成功");

                    // 60,000 ms in total with a tick every 1,000 ms. The label shows whole seconds
                    // left by integer division; for example, 45,800 ms left shows "45s".
                    new CountDownTimer(60000,1000){
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btn_sendcode.setText((millisUntilFinished/1000)+"s");
                        }

                        @Override
                        public void onFinish() {
                            btn_sendcode.setOnClickListener(ForgetPwdActivity.this);
                            btn_sendcode.setText("获取验证码");
                        }
                    }.start();
                }else if (result.contains("error_module")){
                    showToast("发送失败");
                }else if (result.contains("verify_disable")){
                    showToast("发送失败");
                }else if (result.contains("error_type")){
                    showToast("发送失败");
                }else if (result.contains("error_repeat")){
                    // error_repeat is the only token with its own message, and the other listed
                    // tokens share the generic send-failure toast. A body matching no token shows
                    // nothing.
                    showToast("请勿重复发送");
                }else if (result.contains("null_value")){
                    showToast("发送失败");
                }else if (result.contains("verify_error")){
                    showToast("发送失败");
                }else if (result.contains("send_error")){
                    showToast("发送失败");
                }
            }

            @Override
            public void callback_onError(Throwable ex, boolean isOnCallback) {
                // Any transport error gets the same load-failure toast. The dialog is closed here
                // as well as in callback_onFinished.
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
