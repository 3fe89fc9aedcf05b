/*
 * Follows a finished class from the main screen's schedule into LookVideoActivity and checks what
 * it does with the backend. The player page loads the URL passed in the intent, the class's
 * comment code is stored, and the rating popup posts once. The popup requires all six star bars
 * and a remark before posting. checkiscomment is called directly in place of its timer, once
 * before and once after rating. stored reads one section of the backend's classes data at key "1".
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.x5webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Watching a finished class from the calendar: the player page, its comment code, then rating the class once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class LookVideoActivityTest extends AppTestSupport {

    static JsonObject stored(String kind) {
        return backend.data.getAsJsonObject("classes").getAsJsonObject(kind).getAsJsonObject("1");
    }

    /**
     * The bar is a ViewGroup with one child per star, so tapping child stars - 1 sets that many
     * stars. For example, 5 taps the child at index 4.
     */
    static void rate(int bar, int stars) {
        ((ViewGroup) find(bar)).getChildAt(stars - 1).performClick();
    }

    @Test
    public void playsAFinishedClassSendsItsCodeAndTakesOneRating() {
        signIn("1", "1", "bk");
        openMain();
        find(R.id.layout_myclassschedule).performClick();
        follow(com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity.class).findViewById(R.id.img_last).performClick();
        clickText("直播：会计学原理 答疑课");
        waitForStart();
        LookVideoActivity player = follow(LookVideoActivity.class);

        // Ten milliseconds of main-looper time let the player load its page before its last loaded
        // URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        X5WebView web = (X5WebView) ((ViewGroup) player.findViewById(R.id.webView1)).getChildAt(0);
        String url = shadowOf((WebView) web.getView()).getLastLoadedUrl();
        assertEquals(player.getIntent().getStringExtra("url"), url);
        // The URL must carry the phone and name, a word-character token, numeric sec and rand
        // values, and uid 1.
        assertTrue(url.matches("http://live\\.example/webcast/site/entry/join\\?moblie=13800000001&nickname=张三&token=\\w+&sec=\\d+&uid=1&rand=\\d+"));
        // Opening the class stores its code: entry R9013 holds C9013.
        waitFor(() -> stored("codes").has("R9013"));
        assertEquals("C9013", stored("codes").getAsJsonObject("R9013").get("code").getAsString());

        // the 30-minute timer fires: not rated yet, so the rating popup
        player.checkiscomment();
        waitFor(() -> find(R.id.pop_lookvideocomment_submit) != null);
        assertEquals("请对所有选项进行评分！", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        rate(R.id.ratingbar1, 5);
        rate(R.id.ratingbar2, 4);
        rate(R.id.ratingbar3, 4);
        rate(R.id.ratingbar4, 5);
        rate(R.id.ratingbar5, 3);
        // Five rated bars still get the same refusal, so the sixth bar is required too.
        assertEquals("请对所有选项进行评分！", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        rate(R.id.ratingbar6, 2);
        // Two stars on the sixth bar show 2分 with the label 差.
        assertTrue(screenText().contains("2分\n差"));
        assertEquals("请填写意见！", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        ((EditText) find(R.id.pop_lookvideocomment_et)).setText("讲得清楚");
        assertEquals("提交成功", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        assertNull(find(R.id.pop_lookvideocomment_submit));
        // The rating is stored under 9013, with the six scores in bar order followed by the
        // remark.
        JsonObject rating = stored("ratings").getAsJsonObject("9013");
        assertEquals("5 4 4 5 3 2 讲得清楚", String.join(" ", rating.get("attitude").getAsString(), rating.get("format").getAsString(),
                rating.get("work").getAsString(), rating.get("explain").getAsString(), rating.get("thinking").getAsString(),
                rating.get("interaction").getAsString(), rating.get("text").getAsString()));

        // rated now: the timer stops and no popup comes
        player.checkiscomment();
        // Now that the class is rated, the check clears the timer instead of opening the popup
        // again.
        waitFor(() -> player.timer == null);
        assertNull(find(R.id.pop_lookvideocomment_submit));
    }
}
