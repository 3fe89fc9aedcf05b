/*
 * Settings screen with a back button and a logout button. Logout blanks the stored user id and
 * cookie code, calls CloseActivityClass.exitClient, and then opens LoginActivity.
 */
package com.soltelio.qidianjiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.CloseActivityClass;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

public class SettingActivity extends BaseActivity {
    ImageView back;
    Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        btn_logout = findViewById(R.id.btn_logout);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_logout:
                //退出登录
                SharedPreferencesUtil.putData("id", "");
                SharedPreferencesUtil.putData("user_cookie_code", "");
                // Runs before LoginActivity is started, so the login screen opens only after
                // exitClient has been called.
                CloseActivityClass.exitClient(this);
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
