/*
 * Robolectric tests of the question list: a page is read, a question asked in a popup, the list
 * pulled to refresh, searched and a row opened, and a blank question refused. Results are checked
 * both on screen and in the backend JSON, where storedQuestions reads the home questions array.
 * pullDown feeds synthetic touch events to the XListView.
 */
package com.soltelio.qidianjiaoyu.activity;

import static com.soltelio.qidianjiaoyu.activity.NoticeListActivityTest.row;
import static com.soltelio.qidianjiaoyu.activity.NoticeListActivityTest.tab;
import static com.soltelio.qidianjiaoyu.activity.NoticeListActivityTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment1;
import com.soltelio.qidianjiaoyu.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Q&A paged and searched, a row opening its detail, and 提问 sending a question that the list then shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class QuestionListActivityTest extends AppTestSupport {

    /** A finger pulling the list down from its top and letting go. */
    static void pullDown(XListView list) {
        // Every event shares one time; only the y coordinates change.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves from y=60 to 460 in steps of 50, nine moves after the press at y=10, a 450-pixel
        // drag that lets the release start the refresh the test awaits.
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 460, 0));
    }

    static JsonArray storedQuestions() {
        // Read live, so it includes questions posted during the test, the newest last.
        return backend.data.getAsJsonObject("home").getAsJsonArray("questions");
    }

    @Test
    public void asksSearchesAndOpensAnswers() {
        signIn("1", "1", "bk");
        tab(openMain(), R.id.activity_main_layout1, Fragment1.class).findViewById(R.id.layout_toallwenda).performClick();
        QuestionListActivity questions = follow(QuestionListActivity.class);
        XListView list = questions.findViewById(R.id.xlistview);
        waitForRows(list, 10);
        assertEquals("班主任联系方式在哪里看？", text(row(list, 0), R.id.item_question_question));
        assertEquals("答疑回复:在“我的-班主任”页面可以查看班主任的电话和微信。", text(row(list, 0), R.id.item_question_answer));

        questions.findViewById(R.id.tv_tiwen).performClick();
        waitFor(() -> find(R.id.tiwen_content) != null);
        ((EditText) find(R.id.tiwen_content)).setText("  自考和成考有什么区别？ ");
        find(R.id.tiwen_send).performClick();
        waitFor(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
        // The popup closes on success, so its field is gone.
        assertNull(find(R.id.tiwen_content));
        JsonObject asked = storedQuestions().get(storedQuestions().size() - 1).getAsJsonObject();
        // Stored trimmed: the spaces typed around the text are dropped.
        assertEquals("自考和成考有什么区别？", asked.get("text").getAsString());
        assertEquals("1", asked.get("uid").getAsString());

        pullDown(list);
        // After the refresh the new question comes first, its answer empty after the fixed prefix.
        waitFor(() -> text(row(list, 0), R.id.item_question_question).equals("自考和成考有什么区别？"));
        assertEquals("答疑回复:", text(row(list, 0), R.id.item_question_answer));

        ((EditText) questions.findViewById(R.id.et_search)).setText("学 位");
        // The query has a space between its two characters, yet one row matches, the question
        // containing them together.
        questions.findViewById(R.id.img_search).performClick();
        waitForRows(list, 1);
        assertEquals("可以申请学位吗？", text(row(list, 0), R.id.item_question_question));

        row(list, 0).performClick();
        View detail = follow(QuestionDetailActivity.class).findViewById(android.R.id.content);
        assertEquals("可以申请学位吗？", text(detail, R.id.tv_question));
        // The detail shows the answer indented with spaces and without the list row's 答疑回复:
        // prefix.
        assertEquals("         满足学校规定的学位英语成绩和平均分要求即可申请学士学位。", text(detail, R.id.tv_answer));
    }

    @Test
    public void emptyQuestionIsRefused() {
        signIn("1", "1", "bk");
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        questions.findViewById(R.id.tv_tiwen).performClick();
        waitFor(() -> find(R.id.tiwen_content) != null);
        ((EditText) find(R.id.tiwen_content)).setText("   ");
        find(R.id.tiwen_send).performClick();
        // A whitespace-only question is refused before sending, with a prompt, and the popup stays
        // open.
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(R.id.tiwen_content));
    }
}
