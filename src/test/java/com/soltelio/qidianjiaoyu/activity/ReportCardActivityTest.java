/*
 * Robolectric tests of the report card screen: subjects load into a ListView, scores are typed
 * into rows and submitted, then checked in the backend JSON under notices, scores, kind and user
 * id, and again on reopening. loaded waits for the first rows, shown flattens them into name=score
 * lines, enter types into one row, and scores reads what is stored. The h2000dp screen keeps all
 * five rows laid out.
 */
package com.soltelio.qidianjiaoyu.activity;

import static com.soltelio.qidianjiaoyu.activity.NoticeListActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The report card of the user's mode, edited, saved and shown again on reopening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReportCardActivityTest extends AppTestSupport {

    /** The report card once its subjects show. */
    static ListView loaded(ReportCardActivity card) {
        ListView list = card.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** What the screen shows: each subject with its score, as "name=score" lines. */
    static String shown(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, so the screen must be tall enough for every subject.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.item_reportcard_name)).append('=').append(text(row, R.id.item_reportcard_et)).append('\n');
        }
        return rows.toString();
    }

    static void enter(ListView list, int i, String score) {
        ((EditText) list.getChildAt(i).findViewById(R.id.item_reportcard_et)).setText(score);
    }

    static JsonObject scores(String kind, String userId) {
        JsonObject byUser = backend.data.getAsJsonObject("notices").getAsJsonObject("scores").getAsJsonObject(kind);
        // A user who never saved has no entry; the empty object lets callers check size 0 instead
        // of handling null.
        return byUser.has(userId) ? byUser.getAsJsonObject(userId) : new JsonObject();
    }

    @Test
    public void savedScoresShowOnReopening() {
        signIn("1", "1", "bk");
        View me = tab(openMain(), R.id.activity_main_layout5, Fragment5.class);
        me.findViewById(R.id.layout_cjd).performClick();
        ReportCardActivity card = follow(ReportCardActivity.class);
        ListView list = loaded(card);
        // Two subjects start with stored scores and three are blank.
        assertEquals("政治=78\n英语=65\n高等数学=\n管理学原理=\n中级财务会计=\n", shown(list));

        // Row 1 is left as loaded and keeps 65 on reopening.
        enter(list, 0, "81");
        enter(list, 2, "92");
        enter(list, 3, "88.5");
        enter(list, 4, "60");
        card.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after a successful save.
        waitFor(card::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The fourth subject is stored under b4 as the text 88.5, kept as typed.
        assertEquals("88.5", scores("bk", "1").get("b4").getAsString());

        me.findViewById(R.id.layout_cjd).performClick();
        assertEquals("政治=81\n英语=65\n高等数学=92\n管理学原理=88.5\n中级财务会计=60\n",
                shown(loaded(follow(ReportCardActivity.class))));
    }

    @Test
    public void aScoreAbove100IsNotSaved() {
        signIn("4", "2", "");
        ReportCardActivity card = Robolectric.buildActivity(ReportCardActivity.class).setup().get();
        ListView list = loaded(card);
        for (int i = 0; i < list.getChildCount(); i++) {
            enter(list, i, "70");
        }
        // Every other subject is valid, so 101 alone causes the refusal.
        enter(list, 1, "101");
        card.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());
        // Nothing is stored for user 4, not even the four valid scores.
        assertEquals(0, scores("bk", "4").size());
    }

    @Test
    public void zkUsersSeeTheZkReportCard() {
        signIn("5", "3", "");
        assertEquals("语文=\n数学=\n英语=\n基础会计=\n经济法基础=\n",
                shown(loaded(Robolectric.buildActivity(ReportCardActivity.class).setup().get())));
        // The same user 1 saw a different card when signed in with bk, so scores are kept per
        // kind; here only 语文 has one.
        signIn("1", "1", "zk");
        assertEquals("语文=88\n数学=\n英语=\n基础会计=\n经济法基础=\n",
                shown(loaded(Robolectric.buildActivity(ReportCardActivity.class).setup().get())));
    }
}
