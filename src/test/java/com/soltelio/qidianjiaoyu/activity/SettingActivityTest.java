package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 设置 on the Me tab, then 退出登录. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestSupport {

    @Test
    public void logoutForgetsTheSessionAndLeadsToLogin() {
        signIn("1", "1", "bk");
        MainActivity main = openMain();
        main.findViewById(R.id.activity_main_layout5).performClick();
        waitFor(() -> main.findViewById(R.id.layout_setting) != null);
        main.findViewById(R.id.layout_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);

        setting.findViewById(R.id.btn_logout).performClick();
        // The default "x" would come back for a missing key, so "" shows both values are
        // overwritten with empty strings.
        assertEquals("", SharedPreferencesUtil.getData("id", "x"));
        assertEquals("", SharedPreferencesUtil.getData("user_cookie_code", "x"));
        // Logging out closes the main screen as well as the settings screen.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        follow(LoginActivity.class);

        // the next start goes to the login screen
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // With an empty stored id, the start leads to login instead of main.
        waitForStart();
        follow(LoginActivity.class);

        // the app no longer sends the session: the Me tab's refresh, from the screen left behind, gets the
        // stand-in's expired page and leads to the login screen
        main.findViewById(R.id.layout_jbxx).performClick();
        waitForStart();
        follow(LoginActivity.class);
    }
}
