/*
 * Exercises registration from the login screen: the code button sends an SMS code and then counts
 * down a minute with its click listener removed, and submit checks each field in turn before an
 * account is created. type fills all five fields at once so each case states its whole form, and
 * smsCode reads the code that backend.data holds for a phone. The first test registers and then
 * logs in with the new account; the second walks the refusal toasts, a resend within the minute, a
 * taken phone and a code past five minutes, and checks that no account was made.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Register from the login screen, then log in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

    /**
     * Fills phone, code, password, repeated password and name in that order, with blanks passed as
     * empty strings.
     */
    static void type(RegisterActivity register, String phone, String code, String pwd, String pwd2, String sname) {
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_verifycode)).setText(code);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.et_pwd2)).setText(pwd2);
        ((EditText) register.findViewById(R.id.et_sname)).setText(sname);
    }

    /** The code that the stand-in's SMS to phone carries. */
    static String smsCode(String phone) {
        // Reads codes.<phone>.code from backend.data; the entry exists only after a send for that
        // phone has succeeded.
        return backend.data.getAsJsonObject("codes").getAsJsonObject(phone).get("code").getAsString();
    }

    static RegisterActivity openRegister(LoginActivity login) {
        login.findViewById(R.id.tv_register).performClick();
        return follow(RegisterActivity.class);
    }

    @Test
    public void registeredPhoneAndPasswordLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = openRegister(login);
        Button sendcode = register.findViewById(R.id.btn_sendcode);
        type(register, "13900000011", "", "", "", "");
        assertEquals("发送成功", toastAfterClick(sendcode));
        // Right after the tap the label reads 60s, or 59s if a tick has already run, and the
        // listener is removed so further taps do nothing.
        assertTrue(sendcode.getText().toString().matches("(60|59)s"));
        assertFalse(sendcode.hasOnClickListeners());
        // Idling the main looper for 61 seconds runs the whole countdown, after which the label
        // and the listener are back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", sendcode.getText().toString());
        assertTrue(sendcode.hasOnClickListeners());

        // The real code is read only after the send, then the full valid form is submitted.
        type(register, "13900000011", smsCode("13900000011"), "abc12345", "abc12345", "钱八");
        assertEquals("注册成功", toastAfterClick(register.findViewById(R.id.btn_submit)));
        assertTrue(register.isFinishing());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000011");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc12345");
        // The agreement image is tapped before logging in.
        login.findViewById(R.id.img_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        follow(MainActivity.class);
        // The name entered at registration, 钱八, is stored as sname after the login.
        assertEquals("钱八", LoginActivityTest.pref("sname"));
    }

    @Test
    public void badFormsCodesAndTakenPhonesAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity first = openRegister(login);
        Button sendcode = first.findViewById(R.id.btn_sendcode);

        type(first, "", "", "", "", "");
        assertEquals("请输入手机号码", toastAfterClick(sendcode));
        // 1390000002 has 10 digits, so it is refused as malformed.
        type(first, "1390000002", "", "", "", "");
        assertEquals("请输入正确的手机号码", toastAfterClick(sendcode));
        type(first, "13900000022", "", "", "", "");
        assertEquals("发送成功", toastAfterClick(sendcode));
        // leaving and coming back within the minute: the stand-in refuses to send again
        first.findViewById(R.id.back).performClick();
        assertTrue(first.isFinishing());
        RegisterActivity register = openRegister(login);
        Button submit = register.findViewById(R.id.btn_submit);
        type(register, "13900000022", "", "", "", "");
        // A new RegisterActivity has no countdown running, so its button is clickable and the
        // refusal toast is what shows.
        assertEquals("请勿重复发送", toastAfterClick(register.findViewById(R.id.btn_sendcode)));

        String code = smsCode("13900000022");
        // Each row holds phone, code, password, repeat, name and the expected toast, and the rows
        // follow the order of the checks; the repeat abc12 gets the length message, not the
        // mismatch one, so length is checked before the two are compared.
        String[][] forms = {
                {"", code, "abc123", "abc123", "钱八", "请输入手机号码"},
                {"139000000222", code, "abc123", "abc123", "钱八", "请输入正确的手机号码"},
                {"13900000022", "", "abc123", "abc123", "钱八", "请输入验证码"},
                {"13900000022", code, "", "abc123", "钱八", "请输入密码"},
                {"13900000022", code, "abc12", "abc12", "钱八", "请输入6~16位密码"},
                {"13900000022", code, "abcdefghij1234567", "abcdefghij1234567", "钱八", "请输入6~16位密码"},
                {"13900000022", code, "abc123", "", "钱八", "请再次输入密码"},
                {"13900000022", code, "abc123", "abc12", "钱八", "请输入6~16位密码"},
                {"13900000022", code, "abc123", "abc124", "钱八", "两次输入的密码不一致"},
                {"13900000022", code, "abc123", "abc123", "", "请输入您的姓名"},
                {"13900000022", "000000".equals(code) ? "111111" : "000000", "abc123", "abc123", "钱八", "验证码错误"},
                {"13800000001", code, "abc123", "abc123", "钱八", "该手机号已注册"},
        };
        for (String[] form : forms) {
            type(register, form[0], form[1], form[2], form[3], form[4]);
            // The assertion message joins the first four fields so that a failing row can be
            // identified.
            assertEquals(form[0] + "/" + form[1] + "/" + form[2] + "/" + form[3], form[5], toastAfterClick(submit));
        }
        // five minutes later the code has expired
        JsonObject sent = backend.data.getAsJsonObject("codes").getAsJsonObject("13900000022");
        // 301000 ms puts the send time just past the five-minute limit.
        sent.addProperty("sent", sent.get("sent").getAsLong() - 5 * 60 * 1000 - 1000);
        type(register, "13900000022", code, "abc123", "abc123", "钱八");
        assertEquals("验证码已过期（五分钟内有效）", toastAfterClick(submit));

        assertFalse(register.isFinishing());
        // No users entry has the name 13900000022, so none of the refused submits created an
        // account.
        for (JsonElement user : backend.data.getAsJsonArray("users")) {
            assertFalse(user.getAsJsonObject().get("name").getAsString().equals("13900000022"));
        }
    }
}
