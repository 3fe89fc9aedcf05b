/*
 * Robolectric tests of the notice list from two entry points and several sign-ins, with helpers
 * that other test classes import statically. tab clicks a tab and finds its fragment; row, rows
 * and waitForRows map list positions onto laid-out children past the XListView's header and
 * footer; more reaches the load-more footer. The h3000dp screen keeps every row laid out at once,
 * which row and waitForRows rely on.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment1;
import com.soltelio.qidianjiaoyu.fragment.Fragment4;
import com.soltelio.qidianjiaoyu.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

/** The notices of the user's mode, paged, the important ones marked, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class NoticeListActivityTest extends AppTestSupport {

    /** Chooses the tab with this id and answers that tab's fragment view. */
    static View tab(MainActivity main, int tabId, Class<? extends Fragment> type) {
        main.findViewById(tabId).performClick();
        waitFor(() -> true);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The shown row of list position i (after the pull-to-refresh header). */
    static View row(XListView list, int i) {
        // Children are numbered from the first visible position, and header views come before data
        // positions; with one header and nothing scrolled, data position 3 is child 4.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Data rows only: the adapter's count includes headers and footers, so one header, one footer
     * and ten notices count 12 and this answers 10.
     */
    static int rows(XListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits until the list shows its n rows, laid out (the tall screen holds them all). */
    static void waitForRows(XListView list, int n) {
        // Both parts are needed, since the data count can reach n before layout has made a child
        // for every adapter item, header and footer included.
        waitFor(() -> rows(list) == n && list.getChildCount() == list.getAdapter().getCount());
    }

    /** The list's load-more footer ("查看更多"). */
    static View more(XListView list) {
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    @Test
    public void homeShortcutAndNoticesTabPageZkNoticesAndOpenOne() {
        signIn("1", "1", "zk");
        MainActivity main = openMain();
        tab(main, R.id.activity_main_layout1, Fragment1.class).findViewById(R.id.layout_notice).performClick();
        XListView list = follow(NoticeListActivity.class).findViewById(R.id.xlistview);
        waitForRows(list, 10);
        assertEquals("寒假放假安排", text(row(list, 0), R.id.item_notice_2));
        // item_notice_1 is the mark: hidden on row 0, shown on the important notice at row 3.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_notice_1).getVisibility());
        assertEquals("专科生奖学金评定通知", text(row(list, 3), R.id.item_notice_2));
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.item_notice_1).getVisibility());
        assertEquals("各位同学：专科生奖学金评定通知，详情请咨询班主任。", text(row(list, 3), R.id.item_notice_3));
        // The expected date is formatted with the default time zone, as the list does, so the
        // check holds in whatever zone it runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1720659600000L), text(row(list, 3), R.id.item_notice_4));

        // The first page holds 10 notices and loading more adds the last 2, so 12 is this user's
        // whole set and the footer then hides.
        more(list).performClick();
        waitForRows(list, 12);
        assertEquals("2025年下半年专科课程安排通知", text(row(list, 11), R.id.item_notice_2));
        assertEquals(View.GONE, more(list).getVisibility());

        row(list, 3).performClick();
        View detail = follow(NoticeDetailActivity.class).findViewById(android.R.id.content);
        waitFor(() -> text(detail, R.id.notice_detail_title).length() > 0);
        assertEquals("专科生奖学金评定通知", text(detail, R.id.notice_detail_title));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1720659600000L), text(detail, R.id.notice_detail_date));
        assertTrue(text(detail, R.id.notice_detail_text).contains("专科生奖学金评定通知，详情请咨询班主任。"));

        // main is still alive under the opened screens, so its other tab can be clicked; this
        // entry opens the list again from its first page.
        tab(main, R.id.activity_main_layout4, Fragment4.class).findViewById(R.id.layout_notice).performClick();
        XListView fromTab = follow(NoticeListActivity.class).findViewById(R.id.xlistview);
        waitForRows(fromTab, 10);
        assertEquals("专科补考报名通知", text(row(fromTab, 1), R.id.item_notice_2));
    }

    @Test
    public void eachClassSeesTheNoticesOfItsMode() {
        // Each entry holds signIn's three arguments and the title expected at position 1; the
        // third user gets the title the zk sign-in saw there.
        String[][] users = {{"1", "1", "bk", "学士学位申请通知"}, {"4", "2", "", "学士学位申请通知"}, {"5", "3", "", "专科补考报名通知"}};
        for (String[] user : users) {
            signIn(user[0], user[1], user[2]);
            XListView list = Robolectric.buildActivity(NoticeListActivity.class).setup().get().findViewById(R.id.xlistview);
            waitForRows(list, 10);
            assertEquals(user[1] + user[2], user[3], text(row(list, 1), R.id.item_notice_2));
        }
    }
}
