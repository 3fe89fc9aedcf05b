/*
 * Second step of password recovery. It takes the phone number and verification code passed in by
 * the first step, checks the new password typed twice, and posts all three to the reset endpoint.
 * The response is read as a JSON array: element 0 is the success flag and element 1 is a status
 * token that picks the toast. On success it sets result code 100 and closes, and
 * ForgetPwdActivity's onActivityResult takes that as its signal to close as well.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.BaseUtils;
import com.soltelio.qidianjiaoyu.util.Xutils3CallBack;
import com.soltelio.qidianjiaoyu.util.Xutils3Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ForgetPwd2Activity extends BaseActivity {
    String TAG="ForgetPwd2Activity";
    ImageView back;
    EditText et_pwd,et_pwd2;
    Button btn_submit;

    String user="";
    String verify_code="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd2);
        // Extras set by ForgetPwdActivity under these same keys. They are sent back unchanged as
        // the user and verify_code form fields.
        user=getIntent().getStringExtra("user");
        verify_code=getIntent().getStringExtra("verify_code");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        et_pwd= findViewById(R.id.et_pwd);
        et_pwd2= findViewById(R.id.et_pwd2);
        btn_submit= findViewById(R.id.btn_submit);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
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
            case R.id.btn_submit:{
            // Both entries are trimmed before any check, so leading and trailing spaces never
            // count toward the length or the match. For example, "  abc123 " becomes the
            // six-character "abc123" and passes.
            String pwd=et_pwd.getText().toString().trim();
            String pwd2=et_pwd2.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)){
                showToast("请输入密码");
                et_pwd.requestFocus();
                return;
            }
                // Bounds are inclusive: 6 and 16 characters pass, while 5 and 17 fail.
                if (pwd.length()<6||pwd.length()>16){
                    showToast("请输入6~16位密码");
                    et_pwd.requestFocus();
                    return;
                }
            if (TextUtils.isEmpty(pwd2)){
                showToast("请再次输入密码");
                et_pwd2.requestFocus();
                return;
            }
                // Checked before the match, so a short second entry gets the length message. For
                // example, "abcdef" then "abc" shows the 6~16 toast, not the mismatch toast.
                if (pwd2.length()<6||pwd2.length()>16){
                    showToast("请输入6~16位密码");
                    et_pwd2.requestFocus();
                    return;
                }
            if (!pwd.equals(pwd2)){
                showToast("两次输入的密码不一致");
                et_pwd2.requestFocus();
                return;
            }
            retrievalapp(pwd);
            }
                break;
        }
    }

    void retrievalapp(String pwd){
        String url="https://edu-portal.example/bolearn_online/user/save/retrievalapp";
        // Returns with a toast before showLoading2, so no loading dialog is opened when offline.
        if(!BaseUtils.isNetWork(this)){

            showToast(R.string.text_qjcwl);
            return;
        }
        showLoading2("正在加载...");
        Map<String,String> params=new HashMap<>();
        params.put("user",user);
        params.put("verify_code",verify_code);
        params.put("password",pwd);
        Xutils3Utils.POST(url, params, new Xutils3CallBack() {
            @Override
            public void callback_onSuccess(String result) {
                dismissProgressDialog();
                Log.e(TAG, "retrievalapp   "+result);
                try {
                    // Expects a shape like [true, "..."] or [false, "no_user"]. A body that is not
                    // such an array throws JSONException, which is only printed, so the user sees
                    // no toast.
                    JSONArray json=new JSONArray(result);
                    boolean success = json.getBoolean(0);
                    String message=json.getString(1);
                    // A false flag falls to the token chain below, where tokens are compared
                    // ignoring case. An unrecognised token gets the generic failure toast.
                    if (success){
                        showToast("密码修改成功");
                        // Result code 100 is what ForgetPwdActivity checks before finishing itself
                        // too.
                        setResult(100);
                        finish();
                    }else if (message.equalsIgnoreCase("null_user")){
                        showToast("电话为空");
                    }else if (message.equalsIgnoreCase("null_verify_code")){
                        showToast(" 验证码为空");
                    }else if (message.equalsIgnoreCase("error_user")){
                        showToast("电话格式错误");
                    }else if (message.equalsIgnoreCase("no_user")){
                        showToast("此账号未注册");
                    }else if (message.equalsIgnoreCase("null_password")){
                        showToast("密码为空");
                    }else if (message.equalsIgnoreCase("failure")){
                        // The server's "failure" token is shown to the user as an expired code,
                        // valid for five minutes.
                        showToast("验证码已过期（五分钟内有效）");
                    }else if (message.equalsIgnoreCase("error_verify_code")){
                        showToast(" 验证码错误");
                    }else {
                        showToast("修改失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
