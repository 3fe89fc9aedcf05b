/*
 * Robolectric tests of two starts of WelcomeActivity. On a first start the consent popup appears,
 * its two links open H5Activity with their URLs, and allowing writes the first-start flag as false
 * and the other consent flag as true before LoginActivity starts. With the flag false and a stored
 * sign-in, MainActivity opens. clickLink fires a link's ClickableSpan directly, as a tap on its
 * text would.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.user.H5Activity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash, the consent popup on a first start, then login or main. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestSupport {

    private static void clickLink(int id) {
        // Only the first span is clicked, so the link must be the first ClickableSpan in that
        // text.
        TextView text = find(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> find(R.id.pop_firststart_allow) != null);

        clickLink(R.id.tv_ysxy);
        H5Activity privacy = follow(H5Activity.class);
        assertEquals(Constant.privacy_policy, privacy.getIntent().getStringExtra("url"));
        clickLink(R.id.tv_umeng);
        assertEquals("https://www.umeng.com/page/policy", follow(H5Activity.class).getIntent().getStringExtra("url"));

        find(R.id.pop_firststart_allow).performClick();
        // The default is true, so false proves the flag was written.
        assertFalse((Boolean) SharedPreferencesUtil.getData(Constant.FirstStart, true));
        assertTrue((Boolean) SharedPreferencesUtil.getData(Constant.UmengAllow, false));
        follow(LoginActivity.class);
    }

    @Test
    public void laterStartWithStoredIdOpensMainWithFiveTabs() {
        // Marking the first start as done skips the consent popup.
        SharedPreferencesUtil.putData(Constant.FirstStart, false);
        signIn("1", "2", "bk");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForStart();
        MainActivity main = follow(MainActivity.class);
        // Five pager pages, one per tab.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.activity_main_viewpager)).getAdapter().getCount());
    }
}
