/*
 * Mutable question id and answer pair with a getter and a setter for each; ContextUtil keeps a
 * static list of these.
 */
package com.soltelio.qidianjiaoyu.bean;

public class QuestionAnswerTrain {
    private String questionid;
    private String answer;

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
