/*
 * Tests the classes tab (Fragment2) and its live and recorded pages. Tapping a class that is live
 * must open LookVideoActivity with subject, room, join URL and type extras, and the recorded list
 * reached through 我的课程 opens a course's lessons. Further tests cover a live page that failed
 * offline being loaded again on the next tap, and an empty reply showing the no-data view. The
 * h3000dp qualifier makes the screen 3000dp tall, so lists lay out more rows for the text checks
 * and taps to reach.
 */
package com.soltelio.qidianjiaoyu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.activity.MyCourseActivity;
import com.soltelio.qidianjiaoyu.activity.classschedule.RebroadcastClassScheduleActivity;
import com.soltelio.qidianjiaoyu.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.IntSupplier;

/** The classes tab and 我的课程: the live list opens a class in the player, the recorded list a course's lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class Fragment2Test extends AppTestSupport {

    /** The page of this type in the classes tab, which the main screen shows chosen. */
    static View page(MainActivity main, Class<? extends Fragment> type) {
        // Selects the classes tab, then searches Fragment2's child fragments for the first page of
        // the requested class and returns that page's view.
        main.findViewById(R.id.activity_main_layout2).performClick();
        waitFor(() -> true);
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Fragment2) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void liveClassOpensThePlayerAndRecordedCourseItsLessons() {
        signIn("1", "1", "bk");
        openMain();
        find(R.id.activity_main_layout2).performClick();
        // Each expected string below spans one row of screenText, one line per view: subject, then
        // class, then teacher or status.
        waitFor(() -> screenText().contains("直播：中级财务会计 长期股权投资"));
        String live = screenText();
        assertTrue(live.contains("直播：经济法概论 合同法律制度\n会计学本科1班\n王静老师"));
        assertTrue(live.contains("合同的订立、效力与履行\n等待上课\n"));
        assertTrue(live.contains("管理学原理 计划职能专题直播\n未开始\n"));
        assertFalse(live.contains("直播：会计学原理 答疑课"));

        // Tapping the 直播中 status opens the class that is live now, the one awaited above.
        clickText("直播中");
        waitForStart();
        LookVideoActivity player = follow(LookVideoActivity.class);
        Intent intent = player.getIntent();
        assertEquals("直播：中级财务会计 长期股权投资", intent.getStringExtra("subject"));
        assertEquals("9001", intent.getStringExtra("classroom"));
        // Only the part up to token= is compared, with the phone 13800000001 and name 张三 of user
        // 1; the token after it is not fixed.
        assertTrue(intent.getStringExtra("url").startsWith("http://live.example/webcast/site/entry/join?moblie=13800000001&nickname=张三&token="));
        assertEquals(2, intent.getIntExtra("type", 0));

        find(R.id.layout_mycourse).performClick();
        MyCourseActivity mine = follow(MyCourseActivity.class);
        // tv_type2 switches 我的课程 to its second list, where tapping 审计学 must pass course id 36 on
        // to the lesson screen.
        mine.findViewById(R.id.tv_type2).performClick();
        clickText("审计学");
        assertEquals("36", follow(RebroadcastClassScheduleActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void aLivePageThatDidNotLoadIsAskedForAgain() {
        signIn("1", "1", "bk");
        XListView live = page(openMain(), Fragment_MyClassSchedule1.class).findViewById(R.id.xlistview);
        // Counts data rows only: the adapter's count minus XListView's header and footer views.
        IntSupplier rows = () -> live.getAdapter().getCount() - live.getHeaderViewsCount() - live.getFooterViewsCount();
        waitFor(() -> rows.getAsInt() == 10);
        // The last adapter position is the footer, and its first child is the load-more view.
        View more = ((ViewGroup) live.getAdapter().getView(live.getAdapter().getCount() - 1, null, live)).getChildAt(0);
        // The first tap runs offline, so that page fails; the second, online, must request it
        // again instead of treating it as loaded, taking the list from 10 to 14 rows.
        offline(more::performClick);
        more.performClick();
        // the four live classes after the first ten
        waitFor(() -> rows.getAsInt() == 14);
    }

    @Test
    public void recordedCoursesAnsweredWithAnEmptyBodyShowNoCourses() {
        signIn("1", "1", "bk");
        // An empty body for reroomapp, the recorded-course request, must leave the page showing
        // layout_nodata rather than failing.
        answering("classroom/index/reroomapp", "", () -> {
            View recorded = page(openMain(), Fragment_MyClassSchedule2_2.class);
            waitFor(() -> recorded.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        });
    }
}
