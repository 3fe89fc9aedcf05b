/*
 * Opens a course from the catalogue list, waits for the detail title, then checks the school, both
 * prices, the subsidy, the HTML content and, once loaded, the photo.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A course of the catalogue opens its detail: name, school, prices, content and photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CourseDetailActivityTest extends AppTestSupport {

    /**
     * The class's h3000dp screen gives the list room to lay out many rows as child views.
     */
    @Test
    public void showsTheChosenCourse() {
        ListView courses = CourseListActivityTest.openCatalogue().findViewById(R.id.xlistview);
        waitFor(() -> courses.getChildCount() > 2);
        // Child index header count plus one is the second course row, counting from the top of the
        // list.
        courses.getChildAt(courses.getHeaderViewsCount() + 1).performClick();
        CourseDetailActivity detail = follow(CourseDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_title).equals("财务管理"));
        assertEquals("西南财经大学", text(detail, R.id.tv_school));
        assertEquals("￥220", text(detail, R.id.tv_price1));
        assertEquals("￥320", text(detail, R.id.tv_price2));
        // The original price must be drawn struck through.
        assertTrue((((TextView) detail.findViewById(R.id.tv_price2)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥100", text(detail, R.id.tv_butie));
        // The content is read from the HTML last passed to loadDataWithBaseURL, not from
        // rendering.
        String content = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(content.startsWith("<h3>财务管理</h3>"));
        ImageView photo = detail.findViewById(R.id.img_course);
        waitFor(() -> photo.getDrawable() != null);
    }
}
