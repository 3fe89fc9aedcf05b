/*
 * Runs the mock exam the way a user does and checks the saved answers in the backend's data, not
 * only the screen. Each test signs in and opens PAPER from the question-bank tab's 模拟试卷 list. The
 * tests answer questions through choose and write, move with the next and previous buttons, and
 * jump or restart through AnswerSheetPracticeTestActivity. They then hand in and read
 * DoExercisePracticeTestReportActivity. stored reads exercises/sheets/user/paper/answers. Question
 * ids follow question numbers, so question 3 is 5003. choose waits for each save to land, so later
 * counts and values are stable. The report's redo and review buttons return to the same exam
 * activity instead of starting a new one.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment3_3Test;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;
import com.soltelio.qidianjiaoyu.view.CircularProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The mock exam, its answer sheet, handing in, the report, review and redoing. */
@RunWith(RobolectricTestRunner.class)
public class DoExercisePracticeTestActivityTest extends AppTestSupport {
    static final String PAPER = "马克思主义基本原理概论 模拟试卷(一)";

    /** A mock paper of the signed-in user's subject, opened from the question-bank tab as a user opens it. */
    static DoExercisePracticeTestActivity openPaper(String name) {
        // Opens the question-bank tab first, then hands its view to the overload below.
        return openPaper(Fragment3_3Test.openBank(), name);
    }

    /** A mock paper opened from this question-bank tab. */
    static DoExercisePracticeTestActivity openPaper(View bank, String name) {
        // Taps every row whose name equals the given name, then waits for the exam to start. A
        // name that matches no visible row leaves follow with nothing new to find.
        ListView papers = Fragment3_3Test.papers(bank, "模拟试卷").findViewById(R.id.listview);
        for (int i = 0; i < papers.getChildCount(); i++) {
            if (text(papers.getChildAt(i), R.id.item_doexercisesimulatetype_name).equals(name)) {
                papers.getChildAt(i).performClick();
            }
        }
        waitForStart();
        return follow(DoExercisePracticeTestActivity.class);
    }

    /** Taps the options with these letters of the shown question, each once the stand-in holds the one before. */
    static void choose(DoExercisePracticeTestActivity exam, String... letters) {
        ListView options = exam.findViewById(R.id.layout_0_listview);
        String user = (String) SharedPreferencesUtil.getData("id", "");
        for (String letter : letters) {
            waitFor(() -> true);
            for (int i = 0; i < options.getChildCount(); i++) {
                if (text(options.getChildAt(i), R.id.item_doexercise_img).equals(letter)) {
                    options.getChildAt(i).findViewById(R.id.item_doexercise_layout).performClick();
                }
            }
            // The question id is read after the tap, from the question shown now. The wait holds
            // until the saved answers for that id contain the letter. Taps on a multiple choice
            // are therefore serialised: A is saved before B is tapped.
            String question = exam.question.getId();
            waitFor(() -> stored(user, exam.examinationpaperid).has(question)
                    && stored(user, exam.examinationpaperid).get(question).getAsString().contains(letter));
        }
    }

    static void write(Activity exam, String answer) {
        ((EditText) exam.findViewById(R.id.layout_0_et)).setText(answer);
    }

    /** The answers that the stand-in holds for the user's paper: question id to answer. */
    static JsonObject stored(String user, String paper) {
        // Reads while holding the backend object's monitor and returns a Gson deep copy. The
        // caller gets a snapshot that later saves cannot change while it is inspected.
        synchronized (backend) {
            JsonObject sheets = backend.data.getAsJsonObject("exercises").getAsJsonObject("sheets");
            // A user or paper with no sheet yet gives an empty object. has() is then false and
            // size() is 0, with no null dereference.
            if (!sheets.has(user) || !sheets.getAsJsonObject(user).has(paper)) {
                return new JsonObject();
            }
            return sheets.getAsJsonObject(user).getAsJsonObject(paper).getAsJsonObject("answers").deepCopy();
        }
    }

    static void confirm() {
        // Presses the positive button of the most recent AlertDialog, the confirmation that
        // hand-in, redo, review and restart each raise.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The progress that the report's ring shows, once its animation has run. */
    static float ring(DoExercisePracticeTestReportActivity report) throws Exception {
        // Advancing the main looper by one second lets the ring's animation reach its value.
        // mProgress is a private field of CircularProgressView, so it is read by reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Field progress = CircularProgressView.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        return progress.getFloat(report.findViewById(R.id.circularProgress));
    }

    @Test
    public void handsInThePaperAndReportsTheScoreOfTheAnswersGivenThenReviews() throws Exception {
        signIn("1", "1", "bk");
        DoExercisePracticeTestActivity exam = openPaper(PAPER);
        assertEquals(PAPER, text(exam, R.id.tv_title));
        assertEquals("[单选题 2分] 1.马克思主义最根本的世界观和方法论是", text(exam, R.id.tv_questiontitle));
        // "/11" means the paper has 11 questions, the same upper bound that answered loops to.
        assertEquals("/11", text(exam, R.id.tv_allcount));

        choose(exam, "A");
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "C");
        exam.findViewById(R.id.layout_next).performClick();
        assertEquals("[多选题 3分] 3.唯物辩证法的基本规律有", text(exam, R.id.tv_questiontitle));
        choose(exam, "A", "B", "C");
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "D", "B");
        exam.findViewById(R.id.layout_next).performClick();
        write(exam, "人类改造世界的活动");
        exam.findViewById(R.id.layout_next).performClick();
        // The second press skips question 6 unanswered. The press after question 8 likewise skips
        // 9.
        exam.findViewById(R.id.layout_next).performClick();
        assertEquals("[判断题 2分] 7.运动是物质的根本属性。", text(exam, R.id.tv_questiontitle));
        choose(exam, "A");
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "A");
        exam.findViewById(R.id.layout_next).performClick();
        exam.findViewById(R.id.layout_next).performClick();
        // The button reads 下一题 up to question 10 and turns into 提交 on question 11, the last one.
        assertEquals("下一题", text(exam, R.id.tv_next));
        write(exam, "生产力");
        exam.findViewById(R.id.layout_next).performClick();
        assertEquals("[作文 20分] 11.以“青年与时代”为题，写一篇不少于600字的文章。", text(exam, R.id.tv_questiontitle));
        assertEquals("提交", text(exam, R.id.tv_next));
        // Eight answers are saved before the essay: questions 1, 2, 3, 4, 5, 7, 8 and 10, with 6
        // and 9 left blank. Waiting for all eight keeps the hand-in from going ahead of the saves.
        waitFor(() -> stored("1", "1001").size() == 8);
        write(exam, "青年当有担当。");
        exam.findViewById(R.id.layout_next).performClick();

        waitForStart();
        DoExercisePracticeTestReportActivity report = follow(DoExercisePracticeTestReportActivity.class);
        assertEquals("12", text(report, R.id.tv_score));
        assertEquals(21, ring(report), 0.5);
        // Multiple choices are kept comma-separated in letter order, whatever the tap order: D
        // then B on question 4 is stored as B,D.
        assertEquals("A,B,C", stored("1", "1001").get("5003").getAsString());
        assertEquals("B,D", stored("1", "1001").get("5004").getAsString());

        // Review, once confirmed, finishes the report and turns the exam into its explanation
        // mode, starting again at question 1. Question 2 then shows the key B against the chosen
        // C.
        report.findViewById(R.id.layout_kanjiexi).performClick();
        confirm();
        waitFor(() -> exam.findViewById(R.id.layout_jiexi).isShown());
        assertTrue(report.isFinishing());
        assertEquals("[单选题 2分] 1.马克思主义最根本的世界观和方法论是", text(exam, R.id.tv_questiontitle));
        assertEquals("辩证唯物主义和历史唯物主义是马克思主义最根本的世界观和方法论。", text(exam, R.id.tv_jiexi_text));
        assertEquals("√ 回答正确", text(exam, R.id.tv_result));
        exam.findViewById(R.id.layout_next).performClick();
        assertEquals("X 回答错误", text(exam, R.id.tv_result));
        assertEquals("B", text(exam, R.id.tv_rightselect));
        assertEquals("C", text(exam, R.id.tv_yourselect));
        assertEquals("物质的唯一特性是客观实在性。", text(exam, R.id.tv_jiexi_text));
    }

    /** The number buttons of the answer sheet that read as answered (white on the answered background). */
    static String answered(AnswerSheetPracticeTestActivity sheet) {
        StringBuilder numbers = new StringBuilder();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the searched string, ignoring case,
        // so "1" also finds 10 and 11. The exact-text test keeps only button n. The root test
        // keeps only views in the sheet's own window, not the exam's window behind it.
        for (int n = 1; n <= 11; n++) {
            for (View root : windows()) {
                java.util.ArrayList<View> found = new java.util.ArrayList<>();
                root.findViewsWithText(found, String.valueOf(n), View.FIND_VIEWS_WITH_TEXT);
                for (View view : found) {
                    TextView number = (TextView) view;
                    if (view.getRootView() == sheet.getWindow().getDecorView() && number.getText().toString().equals(String.valueOf(n))
                            && number.getCurrentTextColor() == Color.WHITE) {
                        numbers.append(n).append(' ');
                    }
                }
            }
        }
        return numbers.toString().trim();
    }

    @Test
    public void theAnswerSheetShowsTheAnsweredJumpsRestartsAndHandsIn() {
        signIn("4", "2", "");
        DoExercisePracticeTestActivity exam = openPaper(PAPER);
        choose(exam, "A");
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "B");
        exam.findViewById(R.id.layout_datika).performClick();
        AnswerSheetPracticeTestActivity sheet = follow(AnswerSheetPracticeTestActivity.class);
        waitFor(() -> true);
        // Questions 1 and 2 were answered, so only their buttons read as answered.
        assertEquals("1 2", answered(sheet));

        ((ListView) sheet.findViewById(R.id.listview)).setSelection(4);
        waitFor(() -> true);
        clickText("7");
        // Robolectric does not hand a finished activity's result back to the one that started it.
        // The sheet's result code and intent are therefore passed to the exam by hand, and the
        // exam then jumps to question 7.
        shadowOf(exam).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals("[判断题 2分] 7.运动是物质的根本属性。", text(exam, R.id.tv_questiontitle));
        choose(exam, "A");
        exam.findViewById(R.id.layout_datika).performClick();
        AnswerSheetPracticeTestActivity handIn = follow(AnswerSheetPracticeTestActivity.class);
        // Questions 1, 2 and 7 must all be saved before handing in from the sheet.
        waitFor(() -> stored("4", "1001").size() == 3);
        handIn.findViewById(R.id.tv_submitpractice).performClick();
        confirm();
        waitForStart();
        DoExercisePracticeTestReportActivity report = follow(DoExercisePracticeTestReportActivity.class);
        // Three 2-point questions can earn at most 6, so this score means each of the three
        // answers counted.
        assertEquals("6", text(report, R.id.tv_score));

        // Redo, once confirmed, finishes the report and takes the exam back to question 1. It
        // empties the saved answers and hides the explanation area that review shows.
        report.findViewById(R.id.layout_chongzuo).performClick();
        confirm();
        waitFor(() -> report.isFinishing());
        waitFor(() -> text(exam, R.id.tv_questiontitle).startsWith("[单选题 2分] 1."));
        assertEquals(0, stored("4", "1001").size());
        assertFalse(exam.findViewById(R.id.layout_jiexijiucuo).isShown());

        choose(exam, "C");
        exam.findViewById(R.id.layout_datika).performClick();
        AnswerSheetPracticeTestActivity restart = follow(AnswerSheetPracticeTestActivity.class);
        assertEquals("1", answered(restart));
        // Restarting from the sheet after one new answer also clears the saved answers. A sheet
        // opened afterwards marks no number, so answered gives the empty string.
        restart.findViewById(R.id.tv_reatsrtdoexerise).performClick();
        confirm();
        waitFor(() -> restart.isFinishing());
        shadowOf(exam).receiveResult(restart.getIntent(), shadowOf(restart).getResultCode(), shadowOf(restart).getResultIntent());
        assertEquals(0, stored("4", "1001").size());
        exam.findViewById(R.id.layout_datika).performClick();
        waitFor(() -> true);
        assertEquals("", answered(follow(AnswerSheetPracticeTestActivity.class)));
    }

    @Test
    public void answersOfSeveralLettersAndWrittenAnswersSurviveMovingAwayAndBack() {
        signIn("5", "3", "");
        DoExercisePracticeTestActivity exam = openPaper(PAPER);
        // Questions 1 and 2 are skipped, question 3 gets A and B, question 4 is skipped and
        // question 5 gets a written answer.
        exam.findViewById(R.id.layout_next).performClick();
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "A", "B");
        exam.findViewById(R.id.layout_next).performClick();
        exam.findViewById(R.id.layout_next).performClick();
        write(exam, "人类改造世界的活动");
        exam.findViewById(R.id.layout_next).performClick();
        // Going back one step shows the written text again. Two more steps back reach question 3,
        // where A and B should still be chosen.
        exam.findViewById(R.id.layout_last).performClick();
        assertEquals("人类改造世界的活动", text(exam, R.id.layout_0_et));
        exam.findViewById(R.id.layout_last).performClick();
        exam.findViewById(R.id.layout_last).performClick();
        assertEquals("[多选题 3分] 3.唯物辩证法的基本规律有", text(exam, R.id.tv_questiontitle));
        // the written answer's save has arrived before the next one is watched
        waitFor(() -> stored("5", "1001").has("5005"));
        List<String> sent = new ArrayList<>();
        // replace returns the handler it displaced, which own[0] keeps. The wrapper records the
        // letters field and then delegates to that handler. The finally block puts the handler
        // back even if choose fails.
        Backend.Handler[] own = new Backend.Handler[1];
        own[0] = backend.replace("questions/save/answer_submitallapp", call -> {
            sent.add(call.field("questions_answer_input_all"));
            return own[0].handle(call);
        });
        try {
            choose(exam, "C");
        } finally {
            backend.replace("questions/save/answer_submitallapp", own[0]);
        }
        // sent as letters, as on the first visit
        assertEquals("[ABC]", sent.toString());
        // Adding C saved A, B and C together, and the backend keeps them as A,B,C. The written
        // answer to question 5 is still intact after moving away and back.
        waitFor(() -> stored("5", "1001").has("5005") && stored("5", "1001").get("5003").getAsString().equals("A,B,C"));
        assertEquals("人类改造世界的活动", stored("5", "1001").get("5005").getAsString());
    }
}
