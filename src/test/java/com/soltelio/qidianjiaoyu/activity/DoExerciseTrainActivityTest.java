/*
 * Drives training by question type. Each test signs in, opens 专项训练 from the question-bank tab,
 * taps a type by its list position and follows into DoExerciseTrainActivity. That activity judges
 * a question as soon as enough options are tapped, with no hand-in. option finds an option row by
 * its letter, and move waits for the title to change so that later reads see the new question.
 * pick and listIn reach into the NiceSpinner's popup window to choose an error category. reports
 * reads the posted error reports from the backend's exercises/feedback array.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment3_3Test;
import com.soltelio.qidianjiaoyu.util.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Training by question type, one question at a time, judged at once; its answer sheet and error reports. */
@RunWith(RobolectricTestRunner.class)
public class DoExerciseTrainActivityTest extends AppTestSupport {

    @Before
    public void forgetTrainingAnswers() {
        // The training answers are held in a static list. Without a fresh list before each test,
        // choices made in an earlier test could show as already answered.
        ContextUtil.allQuestionAnswerTrain = new ArrayList<>();
    }

    /** Taps the question type at this position of the 专项训练 list, opened from the question-bank tab. */
    static void chooseType(int type) {
        Fragment3_3Test.openType(Fragment3_3Test.openBank(), "专项训练");
        ListView types = follow(DoExerciseQuestionTypeActivity.class).findViewById(R.id.listview);
        // Waiting for more children than the position ensures the row exists before
        // performItemClick passes it, with that position and id 0.
        waitFor(() -> types.getChildCount() > type);
        types.performItemClick(types.getChildAt(type), type, 0);
    }

    /** Training on the question type at this position of the 专项训练 list, once its first question shows. */
    static DoExerciseTrainActivity train(int type) {
        chooseType(type);
        DoExerciseTrainActivity train = follow(DoExerciseTrainActivity.class);
        // An empty title means the first question has not arrived. Callers get the activity only
        // once it shows.
        waitFor(() -> text(train, R.id.tv_questiontitle).length() > 0);
        return train;
    }

    static View option(DoExerciseTrainActivity train, String letter) {
        ListView options = train.findViewById(R.id.layout_0_listview);
        waitFor(() -> true);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text(options.getChildAt(i), R.id.item_doexercise_img).equals(letter)) {
                return options.getChildAt(i);
            }
        }
        // Fails the test when no visible row carries the letter, instead of returning null to the
        // caller.
        throw new AssertionError("no option " + letter);
    }

    static void choose(DoExerciseTrainActivity train, String... letters) {
        for (String letter : letters) {
            option(train, letter).findViewById(R.id.item_doexercise_layout).performClick();
        }
    }

    static void move(DoExerciseTrainActivity train, int id) {
        String before = text(train, R.id.tv_questiontitle);
        train.findViewById(id).performClick();
        // Waits until the title differs from the one seen before the tap. A tap that leaves the
        // question unchanged therefore never satisfies this wait.
        waitFor(() -> !text(train, R.id.tv_questiontitle).equals(before));
    }

    @Test
    public void trainsOneTypeQuestionByQuestionJudgingEachChoiceAtOnce() {
        signIn("1", "1", "bk");
        DoExerciseTrainActivity train = train(0);
        assertEquals("单选题", text(train, R.id.tv_title));
        assertEquals("/4", text(train, R.id.tv_allcount));
        assertEquals("[单选题 2分] 1.马克思主义最根本的世界观和方法论是", text(train, R.id.tv_questiontitle));

        // Tapping B on question 1 is judged at once: wrong, with the key A shown against the
        // chosen B.
        choose(train, "B");
        assertEquals("X 回答错误", text(train, R.id.tv_result));
        assertEquals("A", text(train, R.id.tv_rightselect));
        assertEquals("B", text(train, R.id.tv_yourselect));
        train.findViewById(R.id.tv_jiexi).performClick();
        assertTrue(train.findViewById(R.id.layout_jiexi).isShown());
        // the HTML goes to the web view as it is, which loadData would take for %-encoded ASCII
        assertEquals("辩证唯物主义和历史唯物主义是马克思主义最根本的世界观和方法论。",
                shadowOf((WebView) train.findViewById(R.id.tv_jiexi_text)).getLastLoadDataWithBaseURL().data);

        move(train, R.id.layout_next);
        assertEquals("[单选题 2分] 2.物质的唯一特性是", text(train, R.id.tv_questiontitle));
        // A new question starts with its answer area hidden until an option is tapped.
        assertTrue(!train.findViewById(R.id.layout_rightanswer).isShown());
        choose(train, "B");
        assertEquals("√ 回答正确", text(train, R.id.tv_result));
        move(train, R.id.layout_next);
        assertEquals("[单选题 2分] 3.认识的本质是", text(train, R.id.tv_questiontitle));
        move(train, R.id.layout_last);
        assertEquals("[单选题 2分] 2.物质的唯一特性是", text(train, R.id.tv_questiontitle));
        // Coming back to question 2 keeps its choice: B's letter is drawn in white, the chosen
        // style.
        assertEquals(Color.WHITE, ((TextView) option(train, "B").findViewById(R.id.item_doexercise_img)).getCurrentTextColor());

        train.findViewById(R.id.layout_datika).performClick();
        AnswerSheetTrainActivity sheet = follow(AnswerSheetTrainActivity.class);
        waitFor(() -> true);
        // Row 0 of the sheet holds numbers 1 to 4. Answered 1 and 2 are white and unanswered 4 is
        // not. Tapping 4 finishes the sheet, and once its result is handed back the trainer shows
        // question 4.
        View numbers = ((ListView) sheet.findViewById(R.id.listview)).getChildAt(0);
        assertEquals("1", text(numbers, R.id.item_answersheet_1));
        assertEquals(Color.WHITE, ((TextView) numbers.findViewById(R.id.item_answersheet_1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) numbers.findViewById(R.id.item_answersheet_2)).getCurrentTextColor());
        assertEquals("4", text(numbers, R.id.item_answersheet_4));
        assertTrue(Color.WHITE != ((TextView) numbers.findViewById(R.id.item_answersheet_4)).getCurrentTextColor());
        numbers.findViewById(R.id.item_answersheet_4).performClick();
        assertTrue(sheet.isFinishing());
        shadowOf(train).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        waitFor(() -> text(train, R.id.tv_questiontitle).equals("[单选题 2分] 4.人类社会发展的决定力量是"));
    }

    @Test
    public void withNoQuestionLoadedMovingTheSheetAndReportingDoNothing() {
        signIn("1", "1", "bk");
        chooseType(0);
        DoExerciseTrainActivity[] train = new DoExerciseTrainActivity[1];
        // The activity is followed while offline, so no question loads and the title stays empty.
        offline(() -> train[0] = follow(DoExerciseTrainActivity.class));
        assertEquals("", text(train[0], R.id.tv_questiontitle));
        // Next, previous, answer sheet and error report are each tapped with nothing loaded. None
        // of them starts an activity or opens the report popup.
        for (int id : new int[]{R.id.layout_next, R.id.layout_last, R.id.layout_datika, R.id.tv_jiucuo}) {
            train[0].findViewById(id).performClick();
        }
        assertNull(shadowOf(train[0]).getNextStartedActivity());
        assertNull(find(R.id.pop_errorcorrection_submit));
    }

    @Test
    public void aMultipleChoiceIsJudgedOnceItHasAsManyLettersAsTheKey() {
        signIn("1", "1", "bk");
        DoExerciseTrainActivity train = train(1);
        assertEquals("[多选题 3分] 1.唯物辩证法的基本规律有", text(train, R.id.tv_questiontitle));
        // Two letters are fewer than the three in this question's key, so nothing is judged yet.
        // The third letter makes the answer right although the taps came as C, A, B. A fourth
        // letter makes it wrong, and the shown choice keeps the tap order.
        choose(train, "C", "A");
        assertTrue(!train.findViewById(R.id.layout_rightanswer).isShown());
        choose(train, "B");
        assertEquals("√ 回答正确", text(train, R.id.tv_result));
        choose(train, "D");
        assertEquals("X 回答错误", text(train, R.id.tv_result));
        assertEquals("C,A,B,D", text(train, R.id.tv_yourselect));
    }

    static JsonArray reports() {
        // Copies the feedback array while holding the backend's monitor, so the test reads a
        // snapshot.
        synchronized (backend) {
            return backend.data.getAsJsonObject("exercises").getAsJsonArray("feedback").deepCopy();
        }
    }

    /** Chooses an item of the NiceSpinner's list popup, once that popup is laid out. */
    static void pick(String item) {
        find(R.id.nicespinner).performClick();
        View[] row = new View[1];
        ListView[] list = new ListView[1];
        // Searches every window, because the spinner's items show in a separate popup. The
        // condition turns true only once a row with exactly this text is laid out. If several rows
        // match, the last one found is used.
        waitFor(() -> {
            for (View window : windows()) {
                ListView candidate = listIn(window);
                for (int i = 0; candidate != null && i < candidate.getChildCount(); i++) {
                    View child = candidate.getChildAt(i);
                    if (child instanceof TextView && ((TextView) child).getText().toString().equals(item)) {
                        list[0] = candidate;
                        row[0] = child;
                    }
                }
            }
            return row[0] != null;
        });
        // The position comes from the row itself, so the list's item-click listener gets the same
        // adapter position that a tap on that row would give.
        list[0].performItemClick(row[0], list[0].getPositionForView(row[0]), 0);
    }

    /**
     * Depth-first search that returns the first ListView at or below the view, or null when there
     * is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void anErrorReportNeedsACategoryAndIsPostedWithIt() {
        signIn("1", "1", "bk");
        DoExerciseTrainActivity train = train(0);
        train.findViewById(R.id.tv_jiucuo).performClick();
        ((EditText) find(R.id.et_errorremark)).setText("选项重复");
        // Submitting with a remark but no category is refused with the toast 请选择错误类别.
        find(R.id.pop_errorcorrection_submit).performClick();
        assertEquals("请选择错误类别", ShadowToast.getTextOfLatestToast());

        pick("答案不正确");
        assertEquals("答案不正确", ((TextView) find(R.id.nicespinner)).getText().toString());
        assertEquals("提交成功", toastAfterClick(find(R.id.pop_errorcorrection_submit)));
        // Only one report exists, so the refused attempt posted nothing. This report carries the
        // first question's id 5001, the chosen category, the remark and uid 1.
        assertEquals(1, reports().size());
        JsonObject report = reports().get(0).getAsJsonObject();
        assertEquals("5001", report.get("questions_id").getAsString());
        assertEquals("答案不正确", report.get("questions_feedback_type").getAsString());
        assertEquals("选项重复", report.get("questions_feedback_text").getAsString());
        assertEquals("1", report.get("uid").getAsString());
    }
}
