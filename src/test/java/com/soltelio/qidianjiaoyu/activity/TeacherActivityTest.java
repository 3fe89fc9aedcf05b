/*
 * Robolectric tests of the head-teacher screen under two study modes. open signs in, stores bzr
 * and bzrs, opens the screen and waits for contact details; shown joins the nickname, phone and wx
 * fields; submit opens the rating popup, taps stars, types a comment and answers the toast. The
 * saved rating is read from backend JSON keyed by user id, then by the bzr or bzrs value with the
 * current year-month.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;

/** The head teacher from the Me tab: contact details by study mode, and a rating once a month. */
@RunWith(RobolectricTestRunner.class)
public class TeacherActivityTest extends AppTestSupport {

    /**
     * Set by open; every other helper reads its views, so open must run first.
     */
    TeacherActivity teacher;

    void open(String zbt) {
        signIn("1", "1", zbt);
        // as the login stores them from the profile
        SharedPreferencesUtil.putData("bzr", "21");
        // bk rates under bzr's 21 and zk under bzrs's 22, as the rating keys in the two tests
        // show.
        SharedPreferencesUtil.putData("bzrs", "22");
        openMain();
        find(R.id.activity_main_layout5).performClick();
        find(R.id.layout_teacher).performClick();
        teacher = follow(TeacherActivity.class);
        // Contact details arrive after a load, so a non-empty phone marks them shown.
        waitFor(() -> ((TextView) teacher.findViewById(R.id.tv_phone)).length() > 0);
    }

    String shown() {
        return ((TextView) teacher.findViewById(R.id.tv_nickname)).getText() + " " + ((TextView) teacher.findViewById(R.id.tv_phone)).getText()
                + " " + ((TextView) teacher.findViewById(R.id.tv_wx)).getText();
    }

    String submit(int... stars) {
        teacher.findViewById(R.id.btn_pingfen).performClick();
        int[] bars = {R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3, R.id.ratingbar4};
        // Bar i gets stars[i] by clicking child stars[i]-1, e.g. 3 clicks child 2; fewer than four
        // values leave later bars unrated.
        for (int i = 0; i < stars.length; i++) {
            ((ViewGroup) find(bars[i])).getChildAt(stars[i] - 1).performClick();
        }
        ((EditText) find(R.id.pop_lookvideocomment_et)).setText("回复及时");
        return toastAfterClick(find(R.id.pop_lookvideocomment_submit));
    }

    @Test
    public void showsTheHeadTeacherAndTakesOneRatingAMonth() {
        open("bk");
        assertEquals("李晓梅 13800138021 lixiaomei_bzr", shown());

        // Three bars rated: refused even with the comment filled in.
        assertEquals("请对所有选项进行评分！", submit(5, 4, 3));
        ((EditText) find(R.id.pop_lookvideocomment_et)).setText("");
        ((ViewGroup) find(R.id.ratingbar4)).getChildAt(1).performClick();
        // All four bars are rated now, the fourth at 2 via child 1, but the comment is empty.
        assertEquals("请填写意见！", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        ((EditText) find(R.id.pop_lookvideocomment_et)).setText("回复及时");
        assertEquals("提交成功", toastAfterClick(find(R.id.pop_lookvideocomment_submit)));
        assertNull(find(R.id.pop_lookvideocomment_submit));
        JsonObject rating = backend.data.getAsJsonObject("classes").getAsJsonObject("teacherRatings").getAsJsonObject("1")
                .getAsJsonObject("21/" + YearMonth.now());
        assertEquals("5 4 3 2 回复及时", String.join(" ", rating.get("solve").getAsString(), rating.get("reply").getAsString(),
                rating.get("professional").getAsString(), rating.get("accountability").getAsString(), rating.get("text").getAsString()));

        // A full second rating in the same month is refused.
        assertEquals("当月已评价，请下月再评价", submit(1, 1, 1, 1));
    }

    @Test
    public void theOtherStudyModeHasItsOwnHeadTeacher() {
        open("zk");
        assertEquals("赵国强 13800138022 zhaoguoqiang_bzr", shown());
        assertEquals("提交成功", submit(4, 4, 4, 4));
        assertEquals("4", backend.data.getAsJsonObject("classes").getAsJsonObject("teacherRatings").getAsJsonObject("1")
                .getAsJsonObject("22/" + YearMonth.now()).get("solve").getAsString());
    }
}
