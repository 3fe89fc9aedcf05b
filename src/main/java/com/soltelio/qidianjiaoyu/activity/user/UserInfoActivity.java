/*
 * Shows the logged-in user's profile fields, all read from shared preferences with no request of
 * its own. Each TextView is filled through pref, which turns the stored text "null" into empty
 * text.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

/** 基本信息: the profile that Fragment5 has just refreshed into the prefs. */
public class UserInfoActivity extends BaseActivity {
    ImageView back;
    TextView tv_sname;
    TextView tv_name;
    TextView tv_phone;
    TextView tv_sex;
    TextView tv_birthday;
    TextView tv_city;
    TextView tv_enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_sname = findViewById(R.id.tv_sname);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_sex = findViewById(R.id.tv_sex);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_city = findViewById(R.id.tv_city);
        tv_enddate = findViewById(R.id.tv_enddate);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        // The prefs are read once, in initdata, so values written later show only when this screen
        // is created again.
        tv_sname.setText(pref("sname"));
        tv_name.setText(pref("name"));
        tv_phone.setText(pref("loginphone"));
        tv_sex.setText(pref("sex"));
        tv_birthday.setText(pref("birthday"));
        tv_city.setText(pref("city"));
        tv_enddate.setText(pref("enddate"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //the profile is stored as ""+value, so a missing value reads "null"
    String pref(String key) {
        // The cast requires each key to have been stored as a String. A key that was never stored
        // yields the "" default.
        String value = (String) SharedPreferencesUtil.getData(key, "");
        // The comparison ignores case, so "NULL" is blanked as well. A real value spelled "null"
        // would also show as empty.
        return value.equalsIgnoreCase("null") ? "" : value;
    }
}
