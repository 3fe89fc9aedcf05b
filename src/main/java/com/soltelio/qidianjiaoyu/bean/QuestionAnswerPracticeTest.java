/*
 * Pairs a question id with an answer. The answer can be set but has no getter, so only reflective
 * code can read it back.
 */
package com.soltelio.qidianjiaoyu.bean;

public class QuestionAnswerPracticeTest {
    private String questionid;
    private String answer;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
