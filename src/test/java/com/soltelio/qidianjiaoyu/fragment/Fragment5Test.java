/*
 * Checks the Me tab of MainActivity against a profile stored as login leaves it. The header name
 * depends on the role type, the study-level label on the class, and the layout_zbt row's
 * visibility also on the class. The tests also cover the avatar loading, each menu row opening its
 * own screen, and the 积分入户 page loading Constant.jfrh in its X5WebView.
 */
package com.soltelio.qidianjiaoyu.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.CourseListActivity;
import com.soltelio.qidianjiaoyu.activity.JFRHActivity;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.ReportCardActivity;
import com.soltelio.qidianjiaoyu.activity.SettingActivity;
import com.soltelio.qidianjiaoyu.activity.StudyRecordActivity;
import com.soltelio.qidianjiaoyu.activity.TeacherActivity;
import com.soltelio.qidianjiaoyu.activity.WrongQuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.ZBTSettingActivity;
import com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity;
import com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineAlreadyDownloadActivity;
import com.soltelio.qidianjiaoyu.activity.user.UserInfoActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.x5webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab, its profile header and its menu, 积分入户 among it. */
@RunWith(RobolectricTestRunner.class)
public class Fragment5Test extends AppTestSupport {

    /** A stored profile as login leaves it, then the main screen with the Me tab chosen. */
    private static void openMe(String type, String userClass, String zbt) {
        // Role type, display name and photo are written after signIn so they replace whatever it
        // stored, and before openMain builds the tab.
        signIn("1", userClass, zbt);
        SharedPreferencesUtil.putData("type", type);
        SharedPreferencesUtil.putData("sname", "张三");
        SharedPreferencesUtil.putData("photo", "http://media.example/student/avatar/1.png");
        MainActivity main = openMain();
        main.findViewById(R.id.activity_main_layout5).performClick();
        // find is called again on each check, since tv_name exists only once the Me tab's view has
        // been built.
        waitFor(() -> find(R.id.tv_name) != null && find(R.id.tv_name).isShown());
    }

    @Test
    public void meTabShowsTheStoredProfileAndEachEntryOpensItsScreen() {
        openMe("0", "1", "");
        // Type 0 with class 1 gives 学员[张三] and 本科 with layout_zbt shown; the test below, with type
        // 2 and class 3, gives 助教, 专科 and no layout_zbt.
        assertEquals("学员[张三]", text(R.id.tv_name));
        assertEquals("本科", text(R.id.tv_zbk));
        assertEquals(View.VISIBLE, find(R.id.layout_zbt).getVisibility());
        // The wait ends once a bitmap drawable has been set on img_avatar from the stored photo
        // address.
        waitFor(() -> ((ImageView) find(R.id.img_avatar)).getDrawable() instanceof BitmapDrawable);

        Object[][] entries = {
                {R.id.layout_teacher, TeacherActivity.class},
                {R.id.layout_xxkb, MyClassScheduleActivity.class},
                {R.id.layout_wdxz, OnlineAlreadyDownloadActivity.class},
                {R.id.layout_gkjl, StudyRecordActivity.class},
                {R.id.layout_kcsc, CourseListActivity.class},
                {R.id.layout_wtdy, QuestionListActivity.class},
                {R.id.layout_zbt, ZBTSettingActivity.class},
                {R.id.layout_ctb, WrongQuestionListActivity.class},
                {R.id.layout_setting, SettingActivity.class},
                {R.id.layout_cjd, ReportCardActivity.class},
                {R.id.layout_jbxx, UserInfoActivity.class},
        };
        // Entries are tapped in the listed order on the same tab, and each tap must start an
        // activity of its paired class.
        for (Object[] entry : entries) {
            find((Integer) entry[0]).performClick();
            waitForStart();
            follow((Class<? extends Activity>) entry[1]);
        }
        assertEquals("13800000001", SharedPreferencesUtil.getData("name", ""));
    }

    @Test
    public void roleAndClassDecideTheNameAndHideTheStudyModeRow() {
        openMe("2", "3", "");
        assertEquals("助教[张三]", text(R.id.tv_name));
        assertEquals("专科", text(R.id.tv_zbk));
        // Class 3 hides layout_zbt entirely (GONE), so it also takes no space.
        assertEquals(View.GONE, find(R.id.layout_zbt).getVisibility());
    }

    @Test
    public void pointsSettlementEntryOpensItsPage() {
        openMe("0", "2", "");
        find(R.id.layout_jfrh).performClick();
        JFRHActivity jfrh = follow(JFRHActivity.class);
        assertEquals("积分入户", ((TextView) jfrh.findViewById(R.id.tv_title)).getText().toString());
        // The web view must be on exactly Constant.jfrh, whatever address that constant holds.
        assertEquals(Constant.jfrh, ((X5WebView) jfrh.findViewById(R.id.webview)).getUrl());
    }
}
