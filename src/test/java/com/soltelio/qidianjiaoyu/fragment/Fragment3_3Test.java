/*
 * Exercises the question-bank tab (Fragment3_3) through static helpers that open the tab, tap an
 * exercise type by its shown name, read one TextView per laid-out row and follow a paper type to
 * its list. The tests check the default subject for each mode and what each type opens. They also
 * check switching subject through TiKuAllActivity, with its result handed back to MainActivity by
 * hand, a null type list, and a session that expires after the tab has loaded. openBank must run
 * before the others, since it sets main and returns the view they search.
 */
package com.soltelio.qidianjiaoyu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.activity.DoExerciseQuestionTypeActivity;
import com.soltelio.qidianjiaoyu.activity.DoExerciseSimulateTypeActivity;
import com.soltelio.qidianjiaoyu.activity.DoExerciseTypeActivity;
import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.activity.TiKuAllActivity;
import com.soltelio.qidianjiaoyu.activity.WrongQuestionListActivity;
import com.soltelio.qidianjiaoyu.activity.user.LoginActivity;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The question-bank tab, its subject and exercise types, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class Fragment3_3Test extends AppTestSupport {
    /**
     * Holds the MainActivity of the latest openBank call; the subject switch and the
     * expired-session test read it afterwards.
     */
    static MainActivity main;

    /** The main screen with its third tab, the question bank, chosen; the tab's view once it lists the exercise types. */
    public static View openBank() {
        main = openMain();
        main.findViewById(R.id.activity_main_layout3).performClick();
        waitFor(() -> true);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment3_3) {
                ListView types = fragment.getView().findViewById(R.id.listview);
                // getChildCount counts rows that are laid out, not adapter items, so this waits
                // until at least one type row is on screen.
                waitFor(() -> types.getChildCount() > 0);
                return fragment.getView();
            }
        }
        throw new AssertionError("no question-bank tab");
    }

    /** Taps the exercise type with this name in the question-bank tab. */
    public static void openType(View bank, String name) {
        ListView types = bank.findViewById(R.id.listview);
        for (int i = 0; i < types.getChildCount(); i++) {
            // Rows are matched by exact name, the first match wins, and the tap goes to the row's
            // layout_moni child rather than the row itself.
            if (((TextView) types.getChildAt(i).findViewById(R.id.item_do_exercise_type_name)).getText().toString().equals(name)) {
                types.getChildAt(i).findViewById(R.id.layout_moni).performClick();
                return;
            }
        }
        // Adding the shown text to the failure message tells which screen was up when the type was
        // not found.
        throw new AssertionError("no type " + name + "; the screen shows: " + screenText());
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out rows are read, and rows without this id, such as headers, are skipped, so
        // the result lists the visible values in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The paper list that a paper type opens, once loaded. */
    public static DoExerciseSimulateTypeActivity papers(View bank, String type) {
        openType(bank, type);
        waitForStart();
        return follow(DoExerciseSimulateTypeActivity.class);
    }

    @Test
    public void showsTheModesSubjectAndOpensEachExerciseType() {
        signIn("1", "1", "bk");
        View bank = openBank();
        assertEquals("马克思主义基本原理概论", ((TextView) bank.findViewById(R.id.fra3_title)).getText().toString());
        // Compared with the null-types test below, 专项训练 and 我的错题 appear without server data, so
        // 模拟试卷 and 历年真题 are the types the server supplied.
        assertEquals(List.of("专项训练", "模拟试卷", "历年真题", "我的错题"), texts(bank.findViewById(R.id.listview), R.id.item_do_exercise_type_name));

        openType(bank, "专项训练");
        // 101 is the id of 马克思主义基本原理概论, the same id the null-types test passes to
        // DoExerciseTypeActivity.
        assertEquals("101", follow(DoExerciseQuestionTypeActivity.class).getIntent().getStringExtra("id"));
        openType(bank, "我的错题");
        follow(WrongQuestionListActivity.class);
        DoExerciseSimulateTypeActivity mock = papers(bank, "模拟试卷");
        assertEquals("马克思主义基本原理概论", ((TextView) mock.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("马克思主义基本原理概论 模拟试卷(一)", "马克思主义基本原理概论 模拟试卷(二)"),
                texts(mock.findViewById(R.id.listview), R.id.item_doexercisesimulatetype_name));
        assertEquals(List.of("0.0%", "0.0%"), texts(mock.findViewById(R.id.listview), R.id.item_doexercisesimulatetype_complete));
        assertEquals(List.of("马克思主义基本原理概论 2025年10月真题"),
                texts(papers(bank, "历年真题").findViewById(R.id.listview), R.id.item_doexercisesimulatetype_name));

        // Tapping the subject title and then layout_more opens the full subject list.
        bank.findViewById(R.id.fra3_title_layout).performClick();
        find(R.id.layout_more).performClick();
        TiKuAllActivity all = follow(TiKuAllActivity.class);
        ListView subjects = all.findViewById(R.id.xlistview);
        waitFor(() -> texts(subjects, R.id.item_fra3_2_name).contains("英语(二)"));
        assertEquals(List.of("马克思主义基本原理概论", "英语(二)", "高等数学(工本)"), texts(subjects, R.id.item_fra3_2_name));
        // Adding the header count makes index 1 mean the second data row, 英语(二), not a header
        // view.
        subjects.getChildAt(subjects.getHeaderViewsCount() + 1).performClick();
        ShadowActivity chosen = shadowOf(all);
        // Robolectric does not hand a finished activity's result to its caller by itself, so the
        // result code and Intent are read from the subject list's shadow and delivered to main,
        // with the list's own starting Intent as the request.
        shadowOf(main).receiveResult(all.getIntent(), chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("英语(二)", ((TextView) bank.findViewById(R.id.fra3_title)).getText().toString());
        // 模拟试卷 now lists 英语(二)'s papers, so the chosen subject reaches the paper request too.
        assertEquals(List.of("英语(二) 词汇模拟试卷"),
                texts(papers(bank, "模拟试卷").findViewById(R.id.listview), R.id.item_doexercisesimulatetype_name));
    }

    @Test
    public void noExerciseTypesFromTheServerStillLeavesTrainingAndTheWrongQuestions() {
        signIn("1", "1", "bk");
        // Answering qtypeapp with the JSON literal null leaves the server types out, so only the
        // two built-in types remain.
        answering("questions/index/qtypeapp", "null", () -> {
            ListView types = openBank().findViewById(R.id.listview);
            waitFor(() -> types.getChildCount() == 2);
            assertEquals(List.of("专项训练", "我的错题"), texts(types, R.id.item_do_exercise_type_name));
            // the subject's own type screen, which the earlier tabs open, lists them the same way
            Intent subject = new Intent().putExtra("id", "101").putExtra("name", "马克思主义基本原理概论");
            // DoExerciseTypeActivity is built directly with the id and name extras a subject
            // carries, outside MainActivity.
            ListView listed = Robolectric.buildActivity(DoExerciseTypeActivity.class, subject).setup().get().findViewById(R.id.listview);
            waitFor(() -> listed.getChildCount() == 2);
            assertEquals(List.of("专项训练", "我的错题"), texts(listed, R.id.item_do_exercise_type_name));
        });
    }

    @Test
    public void aZkStudentSeesTheSubjectOfTheZkMode() {
        signIn("1", "1", "zk");
        // In mode zk the default subject differs from bk's 马克思主义基本原理概论.
        assertEquals("思想道德修养与法律基础", ((TextView) openBank().findViewById(R.id.fra3_title)).getText().toString());
    }

    @Test
    public void anExpiredSessionLeadsToLogin() {
        signIn("1", "1", "bk");
        View bank = openBank();
        // The cookie is replaced only after the tab has loaded, so the paper-list request that
        // openType starts is the one carrying the expired session. It must open LoginActivity and
        // also finish the main screen kept in main.
        SharedPreferencesUtil.putData("user_cookie_code", "JSESSIONID=expired");
        openType(bank, "模拟试卷");
        waitForStart();
        follow(LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
