/*
 * Checks the course catalogue reached from the home tab by counting list rows and reading screen
 * text. The test pages through the whole catalogue, then narrows it by level and then by
 * specialty, and clears each filter with its 全部 entry. rows and loadMore are static, so they work
 * on any ListView that pages with a footer. loadMore fails unless the footer's first child reads
 * 查看更多.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The course catalogue from the home tab, paged, narrowed by level and specialty, 全部 clearing each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CourseListActivityTest extends AppTestSupport {

    /** The rows of a list, without its header and footer. */
    static int rows(ListView list) {
        // Takes away the header and footer views that the ListView wraps around its adapter. For
        // example, an adapter count of 12 with one header and one footer gives 10 course rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls a list to its end and taps its footer, 查看更多. */
    static void loadMore(ListView list) {
        // Selecting the last position scrolls to the footer. getView at that position then returns
        // the footer view itself, and its first child is the button.
        list.setSelection(list.getCount() - 1);
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer.getChildAt(0)).getText().toString());
        footer.getChildAt(0).performClick();
    }

    static CourseListActivity openCatalogue() {
        signIn("1", "2", "bk");
        openMain();
        find(R.id.layout_toallkecheng).performClick();
        return follow(CourseListActivity.class);
    }

    @Test
    public void pagesAndNarrowsByLevelThenSpecialty() {
        CourseListActivity list = openCatalogue();
        ListView courses = list.findViewById(R.id.xlistview);
        // Pages hold 10 rows. The first load shows 10, one 查看更多 gives 20 and the next gives 23, so
        // the third page held only 3 rows and the footer's button is then GONE.
        waitFor(() -> rows(courses) == 10);
        assertTrue(screenText().contains("基础会计\n湖南大学\n￥200\n￥300"));
        loadMore(courses);
        waitFor(() -> rows(courses) == 20);
        loadMore(courses);
        waitFor(() -> rows(courses) == 23);
        assertEquals(View.GONE, ((ViewGroup) courses.getAdapter().getView(courses.getCount() - 1, null, courses)).getChildAt(0).getVisibility());

        list.findViewById(R.id.layout_type1).performClick();
        clickText("专升本");
        waitFor(() -> rows(courses) == 9 && screenText().contains("中级财务会计\n浙江工业大学\n￥380\n￥480"));
        assertEquals("专升本", ((TextView) list.findViewById(R.id.tv_type1)).getText().toString());

        // Level 专升本 has already cut the list to 9 rows. The specialty popup offers 会计学, 计算机科学与技术
        // and 法学, and 法学 narrows those 9 rows to 3.
        list.findViewById(R.id.layout_type2).performClick();
        waitFor(() -> screenText().contains("会计学\n计算机科学与技术\n法学"));
        clickText("法学");
        waitFor(() -> rows(courses) == 3 && screenText().contains("民法学\n浙江工业大学"));

        // The specialty 全部 drops only the specialty: the level filter stays, so the count returns
        // to 9.
        list.findViewById(R.id.layout_type2).performClick();
        list.findViewById(R.id.tv_specialized_all).performClick();
        waitFor(() -> rows(courses) == 9);
        assertEquals("专业", ((TextView) list.findViewById(R.id.tv_type2)).getText().toString());

        // Clearing the level too brings back the unfiltered first page of 10 rows.
        list.findViewById(R.id.layout_type1).performClick();
        list.findViewById(R.id.tv_level_all).performClick();
        waitFor(() -> rows(courses) == 10 && screenText().contains("基础会计\n湖南大学\n￥200\n￥300"));
        assertEquals("层次", ((TextView) list.findViewById(R.id.tv_type1)).getText().toString());
    }
}
