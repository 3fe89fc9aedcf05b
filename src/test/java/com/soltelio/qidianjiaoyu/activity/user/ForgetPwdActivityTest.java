/*
 * Exercises the two-step password reset reached from the login screen: step 1 sends an SMS code
 * and checks the phone and code fields, and step 2 takes the new password twice and submits. The
 * helpers chain, so next fills step 1 and follows into ForgetPwd2Activity, and submit returns the
 * toast shown after 确定. A successful reset finishes step 2 with result code 100, which the test
 * passes back to step 1 by hand so that it finishes too; after that the old password fails and the
 * new one logs in. Validation errors, a wrong code, an unregistered phone and a code older than
 * five minutes are each refused, and the stored password stays the same.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the password from the login screen (code, then the new password twice). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends AppTestSupport {

    static ForgetPwdActivity openForgetPwd(LoginActivity login) {
        login.findViewById(R.id.tv_forgetpwd).performClick();
        return follow(ForgetPwdActivity.class);
    }

    /**
     * Only sets the two fields, so each validation case can follow with its own click.
     */
    static void type(ForgetPwdActivity forget, String phone, String code) {
        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) forget.findViewById(R.id.et_verifycode)).setText(code);
    }

    /** Step 1 filled and 下一步 tapped: step 2 as the app opens it. */
    static ForgetPwd2Activity next(ForgetPwdActivity forget, String phone, String code) {
        // Step 1's submit opens step 2 even with a wrong code or an unregistered phone; those are
        // refused only at step 2's submit, as the cases near the end show.
        type(forget, phone, code);
        forget.findViewById(R.id.btn_submit).performClick();
        return follow(ForgetPwd2Activity.class);
    }

    /** Step 2 filled and 确定 tapped; the toast that follows. */
    static String submit(ForgetPwd2Activity step2, String pwd, String pwd2) {
        ((EditText) step2.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) step2.findViewById(R.id.et_pwd2)).setText(pwd2);
        return toastAfterClick(step2.findViewById(R.id.btn_submit));
    }

    /**
     * Reads the code recorded for the phone in backend.data, the same lookup RegisterActivityTest
     * uses.
     */
    static String smsCode(String phone) {
        return RegisterActivityTest.smsCode(phone);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPwdActivity forget = openForgetPwd(login);
        type(forget, "13800000004", "");
        // The send must succeed first, since it records the code that smsCode then reads.
        assertEquals("发送成功", toastAfterClick(forget.findViewById(R.id.btn_sendcode)));
        ForgetPwd2Activity step2 = next(forget, "13800000004", smsCode("13800000004"));
        assertEquals("密码修改成功", submit(step2, "new654321", "new654321"));
        assertTrue(step2.isFinishing());
        assertEquals(100, shadowOf(step2).getResultCode());
        // Robolectric does not deliver the result on its own, so it is handed to step 1 with
        // receiveResult, after which step 1 finishes.
        shadowOf(forget).receiveResult(step2.getIntent(), 100, null);
        assertTrue(forget.isFinishing());

        // img_agree is tapped once before any login attempt, as in the register test.
        login.findViewById(R.id.img_agree).performClick();
        // The old password 123456 is refused with 密码错误, and the same screen then logs in with the
        // new one.
        assertEquals("密码错误", LoginActivityTest.loginAs(login, "13800000004", "123456"));
        ((EditText) login.findViewById(R.id.et_pwd)).setText("new654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        follow(MainActivity.class);
        // id 4 is stored, so the account of 13800000004 is the one signed in.
        assertEquals("4", LoginActivityTest.pref("id"));
    }

    @Test
    public void badFormsAndCodesAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPwdActivity forget = openForgetPwd(login);
        type(forget, "", "");
        assertEquals("请输入手机号码", toastAfterClick(forget.findViewById(R.id.btn_sendcode)));
        assertEquals("请输入手机号码", toastAfterClick(forget.findViewById(R.id.btn_submit)));
        // 2380000005 has 10 digits, so it is refused as malformed both on send and on submit.
        type(forget, "2380000005", "123456");
        assertEquals("请输入正确的手机号码", toastAfterClick(forget.findViewById(R.id.btn_sendcode)));
        assertEquals("请输入正确的手机号码", toastAfterClick(forget.findViewById(R.id.btn_submit)));
        type(forget, "13800000005", "");
        // With a valid phone and no code, only submit complains; send still succeeds.
        assertEquals("请输入验证码", toastAfterClick(forget.findViewById(R.id.btn_submit)));
        assertEquals("发送成功", toastAfterClick(forget.findViewById(R.id.btn_sendcode)));
        String code = smsCode("13800000005");

        ForgetPwd2Activity step2 = next(forget, "13800000005", code);
        assertEquals("请输入密码", submit(step2, "", ""));
        // abc12 has 5 characters, below the 6 minimum, and the length check fires before the
        // second field is looked at.
        assertEquals("请输入6~16位密码", submit(step2, "abc12", "abc12"));
        assertEquals("请再次输入密码", submit(step2, "abc123", ""));
        // The second field is length-checked too: abcdefghij1234567 has 17 characters, above the
        // 16 maximum.
        assertEquals("请输入6~16位密码", submit(step2, "abc123", "abcdefghij1234567"));
        assertEquals("两次输入的密码不一致", submit(step2, "abc123", "abc124"));

        // Picks a six-digit code that is bound to differ from the real one, whatever that is.
        step2 = next(forget, "13800000005", "000000".equals(code) ? "111111" : "000000");
        // The refusal text begins with a space, exactly as the screen shows it.
        assertEquals(" 验证码错误", submit(step2, "abc123", "abc123"));
        // 13900000099 has no account, so even the code sent to 13800000005 ends in 此账号未注册.
        step2 = next(forget, "13900000099", code);
        assertEquals("此账号未注册", submit(step2, "abc123", "abc123"));
        JsonObject sent = backend.data.getAsJsonObject("codes").getAsJsonObject("13800000005");
        // Moving the send time back by 5 * 60 * 1000 + 1000 = 301000 ms puts the code just past
        // its five-minute life.
        sent.addProperty("sent", sent.get("sent").getAsLong() - 5 * 60 * 1000 - 1000);
        step2 = next(forget, "13800000005", code);
        assertEquals("验证码已过期（五分钟内有效）", submit(step2, "abc123", "abc123"));

        assertFalse(step2.isFinishing());
        // Entry 4 of users still holds 123456, so none of the refused submits changed a stored
        // password.
        assertEquals("123456", backend.data.getAsJsonArray("users").get(4).getAsJsonObject().get("password").getAsString());
    }
}
