/*
 * Opens a recorded course through the classes tab in openCourse, then checks its lesson list under
 * paging, search, failed requests and an expired session. rows counts only the adapter items
 * between the list's header and footer views, and more takes the first child of the view at the
 * last adapter position, the load-more footer. The first page holds 10 lessons and one footer tap
 * brings the course to 12. Every test starts from the 10-row list that openCourse waits for.
 */
package com.soltelio.qidianjiaoyu.activity.classschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A recorded course from the classes tab lists its lessons, pages and searches them, and 查看 opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RebroadcastClassScheduleActivityTest extends AppTestSupport {

    RebroadcastClassScheduleActivity lessons;
    ListView list;

    int rows() {
        // getCount includes header and footer views, so both are subtracted; with no header, one
        // footer and 10 lessons, getCount is 11 and rows returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's load-more footer (查看更多). */
    TextView more() {
        // list.getCount() - 1 is the footer's position, and its first child is the view whose
        // click asks for the next page.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Results arrive after the tap, so callers wait on rows or on layout_nodata instead of reading
     * the list at once.
     */
    void search(String keyword) {
        ((EditText) lessons.findViewById(R.id.et_search)).setText(keyword);
        lessons.findViewById(R.id.img_search).performClick();
    }

    @Before
    public void openCourse() {
        signIn("1", "1", "bk");
        openMain();
        find(R.id.activity_main_layout2).performClick();
        find(R.id.tv_type2).performClick();
        clickText("会计学原理");
        lessons = follow(RebroadcastClassScheduleActivity.class);
        list = lessons.findViewById(R.id.xlistview);
        // Waiting for the first page means each test begins with exactly 10 lesson rows.
        waitFor(() -> rows() == 10);
    }

    @Test
    public void pagesSearchesAndOpensALesson() {
        // One lesson row flattens to its title, class, teacher, time, lesson name, progress and
        // the 查看 button, each followed by \n.
        assertTrue(screenText().contains("第1讲 总论\n会计学本科1班\n张明老师\n19:00~21:00\n会计学原理第1讲：总论\n100.0%\n查看"));
        // Selecting the last index scrolls the footer into view before it is tapped.
        list.setSelection(list.getCount() - 1);
        more().performClick();
        waitFor(() -> rows() == 12);

        // This two-word keyword still narrows the list to the single lesson 第6讲 会计账簿.
        search("会计 账簿");
        waitFor(() -> rows() == 1 && screenText().contains("第6讲 会计账簿"));
        search("期中考试");
        // A keyword with no match brings up layout_nodata instead of rows.
        waitFor(() -> lessons.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        search("账簿");
        waitFor(() -> rows() == 1);

        clickText("查看");
        waitForStart();
        LookVideoActivity player = follow(LookVideoActivity.class);
        assertEquals("8006", player.getIntent().getStringExtra("classroom"));
        // The play url carries the signed-in user's phone and nickname ahead of the token; the
        // token varies, so only the prefix is compared.
        assertTrue(player.getIntent().getStringExtra("url").startsWith("http://live.example/webcast/site/vod/play?moblie=13800000001&nickname=张三&token="));
        assertEquals("第6讲 会计账簿", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aPageThatFailsKeepsTheRowsShownAndIsAskedForAgain() {
        // The footer is tapped once while offline and once with the host unreachable; afterwards
        // its label is back to 查看更多 and the 10 rows and the data layout remain.
        offline(() -> more().performClick());
        unreachable(() -> more().performClick());
        waitFor(() -> more().getText().toString().equals("查看更多"));
        assertEquals(10, rows());
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.layout_data).getVisibility());
        assertEquals(View.GONE, lessons.findViewById(R.id.layout_nodata).getVisibility());
        // A tap after the failures fetches the page that failed, bringing rows to 12.
        more().performClick();
        waitFor(() -> rows() == 12);
    }

    @Test
    public void aSearchAnsweredWithNothingShowsNoLessons() {
        // The recordingapp request answered with the JSON literal null must show layout_nodata and
        // leave no rows.
        answering("classroom/index/recordingapp", "null", () -> {
            search("账簿");
            waitFor(() -> lessons.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        });
        assertEquals(0, rows());
    }

    @Test
    public void anExpiredSessionAtOpeningSendsToLogin() {
        // The stored session cookie is replaced so that the request made by 查看 comes back as an
        // expired session.
        SharedPreferencesUtil.putData("user_cookie_code", "JSESSIONID=expired");
        clickText("查看");
        waitForStart();
        follow(LoginActivity.class);
        // id reads as empty rather than the default 1, so the stored sign-in was cleared, and the
        // course screen finishes.
        assertEquals("", SharedPreferencesUtil.getData("id", "1"));
        assertTrue(lessons.isFinishing());
    }
}
