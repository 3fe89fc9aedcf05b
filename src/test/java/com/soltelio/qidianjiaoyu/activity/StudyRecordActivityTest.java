/*
 * Opens a class from the schedule to create a study record, then reads it back in
 * StudyRecordActivity: one row dated today with full progress, totals of 1 hour 30 minutes, and a
 * click that starts LookVideoActivity for classroom 9013. The h3000dp screen keeps the list's rows
 * laid out.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** 听课记录 lists the classes the user opened, with the time listened, and reopens one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class StudyRecordActivityTest extends AppTestSupport {

    @Test
    public void listsTheOpenedClassAndReopensIt() {
        signIn("1", "1", "bk");
        openMain();
        find(R.id.layout_myclassschedule).performClick();
        follow(MyClassScheduleActivity.class).findViewById(R.id.img_last).performClick();
        clickText("直播：会计学原理 答疑课");
        waitForStart();
        // Takes the started video screen off Robolectric's record of started activities, so the
        // next one read is the study record screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        find(R.id.layout_studyrecord).performClick();
        StudyRecordActivity record = follow(StudyRecordActivity.class);
        ListView list = record.findViewById(R.id.xlistview);
        // Labels and values are joined by newlines in the screen text; the date is today's, since
        // the class was just opened.
        waitFor(() -> screenText().contains("直播：会计学原理 答疑课\n上次观看：\n" + LocalDate.now()));
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(screenText().contains("时长：\n1小时30分钟\n已看：\n100%"));
        // With a single record the totals are its own 1 hour 30 minutes.
        assertEquals("1 30 0", ((TextView) record.findViewById(R.id.tv_hour)).getText() + " "
                + ((TextView) record.findViewById(R.id.tv_minute)).getText() + " " + ((TextView) record.findViewById(R.id.tv_seconds)).getText());

        clickText("直播：会计学原理 答疑课");
        waitForStart();
        assertEquals("9013", follow(LookVideoActivity.class).getIntent().getStringExtra("classroom"));
    }
}
