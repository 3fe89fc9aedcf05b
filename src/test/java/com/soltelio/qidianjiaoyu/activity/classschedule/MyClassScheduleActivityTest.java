/*
 * Walks the month calendar opened from the home tab, reading the week rows of listviewcalendar to
 * see which days carry a class dot and tv_month to see which month is shown. showsMonth waits for
 * both a lesson text and a marked day before it checks the title, so each month change is asserted
 * only after that month's data has arrived. The h3000dp qualifier gives a screen 3000dp high, so
 * the lists can lay out more of their rows as child views. The second test gives the calendar
 * request an empty body and checks that nothing is listed or marked.
 */
package com.soltelio.qidianjiaoyu.activity.classschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.LookVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

/** 课程表 from the home tab: the month's classes marked and listed; previous, next and today; a row opens the class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MyClassScheduleActivityTest extends AppTestSupport {

    /**
     * Set by each test before marked or showsMonth is called, since both read their views from it.
     */
    MyClassScheduleActivity calendar;

    /** Whether the calendar shows this day with the dot of a class. */
    boolean marked(int day) {
        // Each child is a week row of seven cells, with the day number in cell child 0 and the dot
        // in child 1; the first cell in grid order whose text equals the day is the one read.
        ViewGroup weeks = calendar.findViewById(R.id.listviewcalendar);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int d = 0; d < 7; d++) {
                ViewGroup cell = (ViewGroup) week.getChildAt(d);
                if (((TextView) cell.getChildAt(0)).getText().toString().equals("" + day)) {
                    return cell.getChildAt(1).getVisibility() == View.VISIBLE;
                }
            }
        }
        // Throws rather than returning false, so a day missing from the grid fails the test
        // instead of satisfying an assertFalse.
        throw new AssertionError("no day " + day);
    }

    void showsMonth(YearMonth month, String lesson, int day) {
        waitFor(() -> screenText().contains(lesson) && marked(day));
        // The title has no zero padding: month 3 of year Y is expected as Y年3月.
        assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", ((TextView) calendar.findViewById(R.id.tv_month)).getText().toString());
    }

    @Test
    public void movesByMonthMarksTheDaysAndOpensAClass() {
        signIn("1", "1", "bk");
        openMain();
        find(R.id.layout_myclassschedule).performClick();
        calendar = follow(MyClassScheduleActivity.class);
        YearMonth now = YearMonth.now();
        // The expected row for the 4th is its date, then 星期 plus a weekday character; getDayOfWeek
        // runs from 1 for Monday to 7 for Sunday, so a value of 3 picks index 2, 三.
        showsMonth(now, now.atDay(4) + "\n星期" + "一二三四五六日".charAt(now.atDay(4).getDayOfWeek().getValue() - 1) + "\n第2讲 中级财务会计重点精讲\n19:00-21:00", 4);

        calendar.findViewById(R.id.img_last).performClick();
        // Going back one month must replace the current month's rows, which the assertFalse below
        // confirms.
        showsMonth(now.minusMonths(1), "直播：会计学原理 答疑课", 20);
        assertTrue(screenText().contains("第9讲 账务处理程序"));
        assertFalse(screenText().contains("第2讲 中级财务会计重点精讲"));

        calendar.findViewById(R.id.img_next).performClick();
        showsMonth(now, "第2讲 中级财务会计重点精讲", 4);
        calendar.findViewById(R.id.img_next).performClick();
        showsMonth(now.plusMonths(1), "直播：会计学原理 期末复习(二)", 13);
        // Day 20 is marked only in the previous month, so an unmarked 20 here shows the dots were
        // recomputed for the new month.
        assertFalse(marked(20));

        // tv_today jumps from the next month back to the current one in a single tap.
        calendar.findViewById(R.id.tv_today).performClick();
        showsMonth(now, "第2讲 中级财务会计重点精讲", 4);
        clickText("第2讲 中级财务会计重点精讲");
        waitForStart();
        LookVideoActivity player = follow(LookVideoActivity.class);
        // The player receives classroom 8014 for this lesson along with its title.
        assertEquals("8014", player.getIntent().getStringExtra("classroom"));
        assertEquals("第2讲 中级财务会计重点精讲", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMonthAnsweredWithAnEmptyBodyShowsNoClasses() {
        signIn("1", "1", "bk");
        // The calendar is built inside answering, so the calendarapp request it makes during setup
        // gets the empty body; the wait ends once a dialog has been shown and then closed.
        answering("classroom/index/calendarapp", "", () -> {
            calendar = Robolectric.buildActivity(MyClassScheduleActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(0, ((ListView) calendar.findViewById(R.id.listview)).getAdapter().getCount());
        // Day 4 carries a dot when the month loads normally, so an unmarked 4 here shows that the
        // empty body left no marks.
        assertFalse(marked(4));
    }
}
