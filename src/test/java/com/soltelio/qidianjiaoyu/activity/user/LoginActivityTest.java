package com.soltelio.qidianjiaoyu.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in; the agreement links of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    static String pref(String key) {
        // A missing key reads as "". The value is cast, so only string prefs can be read this way.
        return (String) SharedPreferencesUtil.getData(key, "");
    }

    /** Fills the login screen and taps 登录; the toast that follows. */
    static String loginAs(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        return toastAfterClick(login.findViewById(R.id.btn_login));
    }

    @Test
    public void loginStoresTheSessionAndProfileThenOpensMain() {
        // A password left by an earlier login. A successful login must clear it.
        SharedPreferencesUtil.putData("loginpwd", "123456"); // as an earlier login kept it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        // Without the agreement ticked, the login is refused before reaching the server.
        login.findViewById(R.id.img_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        follow(MainActivity.class);

        assertEquals("1", pref("id"));
        // The session is stored as a cookie header value.
        assertTrue(pref("user_cookie_code").startsWith("JSESSIONID="));
        // the profile came from user/set/_user, which answers only to that session
        assertEquals("张三", pref("sname"));
        assertEquals("1", pref("class"));
        assertEquals("21", pref("bzr"));
        assertEquals("2099-12-31", pref("zkenddate"));
        // the next login screen offers the stored phone; the password is not kept
        assertEquals("", pref("loginpwd"));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) next.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void refusedLoginsShowTheirToastAndStoreNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String agree = "请阅读并同意《服务协议》和《隐私政策》";
        // The agreement starts unticked. Two taps leave it unticked again, and the third ticks it.
        assertEquals(agree, loginAs(login, "13800000001", "123456"));
        login.findViewById(R.id.img_agree).performClick();
        login.findViewById(R.id.img_agree).performClick();
        assertEquals(agree, loginAs(login, "13800000001", "123456"));
        login.findViewById(R.id.img_agree).performClick();

        assertEquals("请输入手机号码", loginAs(login, "", "123456"));
        // Ten digits are refused, and so is an 11-digit number starting 12.
        assertEquals("请输入正确的手机号码", loginAs(login, "1380000000", "123456"));
        assertEquals("请输入正确的手机号码", loginAs(login, "12800000001", "123456"));
        // A password of only whitespace counts as empty.
        assertEquals("请输入密码", loginAs(login, "13800000001", " "));
        // Refusals from the server each have their own toast.
        assertEquals("密码错误", loginAs(login, "13800000001", "654321"));
        assertEquals("该账户不存在", loginAs(login, "13900000000", "123456"));
        assertEquals("账号过期", loginAs(login, "13800000002", "123456"));
        assertEquals("账号被限制登录", loginAs(login, "13800000003", "123456"));

        // No refusal stores the id or the session, and the screen stays open.
        assertEquals("", pref("id"));
        assertEquals("", pref("user_cookie_code"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_fuwuxieyi).performClick();
        ServiceAgreementActivity service = follow(ServiceAgreementActivity.class);
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        // Both links pass their page's URL constant unchanged.
        assertEquals(Constant.service_agreement, service.getIntent().getStringExtra("url"));

        login.findViewById(R.id.tv_yinsizhengce).performClick();
        H5Activity privacy = follow(H5Activity.class);
        assertEquals("隐私协议", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Constant.privacy_policy, privacy.getIntent().getStringExtra("url"));
    }
}
