/*
 * Drives the home tab of MainActivity for a signed-in user. It waits for the course, question and
 * notice slots to fill and checks their text. It then types into the search box and fires the IME
 * search action, expecting the slots to narrow to matching courses or questions, and taps results
 * to check the extras that detail screens receive. Shortcut rows are tapped in turn, each followed
 * by the activity it must start. A rejected session cookie must close MainActivity and lead to
 * LoginActivity.
 */
package com.soltelio.qidianjiaoyu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.CourseDetailActivity;
import com.soltelio.qidianjiaoyu.activity.CourseListActivity;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.activity.MyCourseActivity;
import com.soltelio.qidianjiaoyu.activity.NoticeListActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionDetailActivity;
import com.soltelio.qidianjiaoyu.activity.QuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.StudyRecordActivity;
import com.soltelio.qidianjiaoyu.activity.classschedule.MyClassScheduleActivity;
import com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineDownloadActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.bean.Question;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab, its courses, Q&A, notice ticker, search and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class Fragment1Test extends AppTestSupport {

    /**
     * A null cookie keeps what signIn stored; any other value replaces it before openMain, so the
     * home tab's requests send it.
     */
    private static MainActivity openHome(String cookie) {
        signIn("1", "1", "bk");
        if (cookie != null) {
            SharedPreferencesUtil.putData("user_cookie_code", cookie);
        }
        return openMain();
    }

    @Test
    public void homeShowsCoursesQuestionsAndNoticesAndSearchNarrowsThem() {
        openHome(null);
        // Waiting on the fourth course slot and the third question slot, not the first ones, keeps
        // the assertions below from reading half-filled lists.
        waitFor(() -> text(R.id.tv_kecheng_name4).length() > 0
                && text(R.id.tv_question3).length() > 0
                && text(R.id.tv_notice).length() > 0);
        assertEquals("基础会计", text(R.id.tv_kecheng_name1));
        assertEquals("湖南大学", text(R.id.tv_kecheng_school1));
        assertEquals("￥200", text(R.id.tv_kecheng_price1));
        assertEquals("C语言程序设计", text(R.id.tv_kecheng_name4));
        assertEquals("班主任联系方式在哪里看？", text(R.id.tv_question1));
        assertEquals("回复:在“我的-班主任”页面可以查看班主任的电话和微信。", text(R.id.tv_answer1));
        assertEquals("考试可以带计算器吗？", text(R.id.tv_question3));
        String ticker = text(R.id.tv_notice).trim();
        assertTrue(ticker, ticker.startsWith("寒假放假安排") && ticker.contains("本科生期末考试安排"));
        // Splitting on runs of newlines counts the notice titles in the ticker, so the ticker must
        // hold exactly ten of them, beginning with 寒假放假安排.
        assertEquals(10, ticker.split("\n+").length);

        EditText search = find(R.id.et_fra1_search);
        // The trailing space is deliberate: 基础会计 and the other results contain 会计 but not 会计
        // followed by a space, so they only appear if the search ignores that space.
        search.setText("会计 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A course search hides the question rows (GONE) and, with only three matching courses,
        // leaves the fourth course slot INVISIBLE, so both together mark the end of the narrowing.
        waitFor(() -> find(R.id.layout_question1).getVisibility() == View.GONE
                && find(R.id.layout_kecheng4).getVisibility() == View.INVISIBLE);
        assertEquals("基础会计", text(R.id.tv_kecheng_name1));
        assertEquals("成本会计", text(R.id.tv_kecheng_name2));
        assertEquals("中级财务会计", text(R.id.tv_kecheng_name3));
        find(R.id.layout_kecheng3).performClick();
        // The third slot holds 中级财务会计, whose id reaches the detail screen as the string extra id,
        // 10.
        assertEquals("10", follow(CourseDetailActivity.class).getIntent().getStringExtra("id"));

        search.setText("成绩");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A question search is the mirror case: course rows go GONE and question rows show.
        // isShown also requires every ancestor view to be visible.
        waitFor(() -> find(R.id.layout_kecheng1).getVisibility() == View.GONE && find(R.id.layout_question1).isShown());
        assertEquals("成绩什么时候公布？", text(R.id.tv_question1));
        assertEquals("可以申请学位吗？", text(R.id.tv_question2));
        assertEquals("缺考会有什么影响？", text(R.id.tv_question3));
        find(R.id.layout_question2).performClick();
        // The detail screen receives the whole Question as a Serializable extra named bean, not an
        // id.
        assertEquals("可以申请学位吗？", ((Question) follow(QuestionDetailActivity.class).getIntent().getSerializableExtra("bean")).getText());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        openHome(null);
        Object[][] shortcuts = {
                {R.id.layout_toallkecheng, CourseListActivity.class},
                {R.id.layout_toallwenda, QuestionListActivity.class},
                {R.id.layout_myclassschedule, MyClassScheduleActivity.class},
                {R.id.layout_mycourse, MyCourseActivity.class},
                {R.id.layout_download, OnlineDownloadActivity.class},
                {R.id.layout_studyrecord, StudyRecordActivity.class},
                {R.id.layout_notice, NoticeListActivity.class},
        };
        // Rows are tapped in the order listed, and each tap must start an activity of the class
        // paired with it.
        for (Object[] shortcut : shortcuts) {
            find((Integer) shortcut[0]).performClick();
            follow((Class<? extends android.app.Activity>) shortcut[1]);
        }
    }

    @Test
    public void expiredSessionOnTheHomeCallsLeadsToLogin() {
        // With this cookie the home tab's requests must send the user to login: the wait holds
        // until MainActivity is finishing, and then LoginActivity must be the started screen.
        MainActivity main = openHome("JSESSIONID=expired");
        waitFor(main::isFinishing);
        follow(LoginActivity.class);
    }
}
