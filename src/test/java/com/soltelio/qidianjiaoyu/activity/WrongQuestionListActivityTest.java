/*
 * Robolectric test of the wrong-question book before and after a mock paper is handed in with some
 * answers wrong. openBook opens the book from the question bank and waits for rows or the no-data
 * view; helpers from DoExercisePracticeTestActivityTest and Fragment3_3Test open the bank and
 * paper, choose answers and read stored ones. The book is then checked down to one question's
 * detail: title, options, answer and explanation.
 */
package com.soltelio.qidianjiaoyu.activity;

import static com.soltelio.qidianjiaoyu.activity.DoExercisePracticeTestActivityTest.choose;
import static com.soltelio.qidianjiaoyu.activity.DoExercisePracticeTestActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.fragment.Fragment3_3Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wrong-question book, the questions answered wrongly in the mock exam, grouped by paper. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionListActivityTest extends AppTestSupport {

    static WrongQuestionListActivity openBook(View bank) {
        Fragment3_3Test.openType(bank, "我的错题");
        WrongQuestionListActivity book = follow(WrongQuestionListActivity.class);
        // Either condition ends the wait: rows for a book with papers, the no-data view for an
        // empty one.
        waitFor(() -> ((ListView) book.findViewById(R.id.xlistview)).getChildCount() > 0 || book.findViewById(R.id.layout_nodata).isShown());
        return book;
    }

    @Test
    public void listsTheWronglyAnsweredQuestionsOfAHandedInPaperAndOpensOne() {
        signIn("1", "1", "bk");
        View bank = Fragment3_3Test.openBank();
        assertTrue(openBook(bank).findViewById(R.id.layout_nodata).isShown());

        DoExercisePracticeTestActivity exam = DoExercisePracticeTestActivityTest.openPaper(bank, "马克思主义基本原理概论 模拟试卷(二)");
        choose(exam, "B");
        exam.findViewById(R.id.layout_next).performClick();
        // The second question takes two choices.
        choose(exam, "A", "B");
        exam.findViewById(R.id.layout_next).performClick();
        choose(exam, "B");
        // Waits for the third stored answer before handing in, so the report sees all three.
        waitFor(() -> stored("1", "1002").size() == 3);
        exam.findViewById(R.id.layout_next).performClick();
        waitForStart();
        // Of three questions, the score is 3 and two appear in the book below.
        assertEquals("3", text(follow(DoExercisePracticeTestReportActivity.class), R.id.tv_score));

        WrongQuestionListActivity book = openBook(bank);
        ListView papers = book.findViewById(R.id.xlistview);
        // One group, for the single paper handed in.
        assertEquals(1, papers.getAdapter().getCount());
        View paper = papers.getChildAt(0);
        assertEquals("马克思主义基本原理概论 模拟试卷(二)", text(paper, R.id.item_wrongquestion_name));
        paper.findViewById(R.id.item_wrongquestion_layout).performClick();
        waitFor(() -> papers.getChildAt(0).findViewById(R.id.noscrolllistview).isShown());
        // Re-read from the first child after expanding, as the row's views may be rebuilt.
        ListView questions = papers.getChildAt(0).findViewById(R.id.noscrolllistview);
        waitFor(() -> questions.getChildCount() == 2);
        assertEquals("题目：认识的本质是", text(questions.getChildAt(0), R.id.tv_item_wrongquestionitem));
        assertEquals("题目：社会存在决定社会意识。", text(questions.getChildAt(1), R.id.tv_item_wrongquestionitem));

        questions.getChildAt(0).performClick();
        waitForStart();
        WrongQuestionDetailActivity detail = follow(WrongQuestionDetailActivity.class);
        assertEquals("[单选题] 认识的本质是", text(detail, R.id.tv_questiontitle));
        assertEquals("A. 主体对客体的能动反映\nB. 主体对客体的直观反映\nC. 绝对观念的自我认识\nD. 主观意志的产物", text(detail, R.id.tv_option));
        // A, the option the explanation below names as correct.
        assertEquals("A", text(detail, R.id.tv_result));
        assertEquals("辩证唯物主义认为认识的本质是主体在实践基础上对客体的能动反映。", text(detail, R.id.tv_jiexi_text));
    }
}
