/*
 * Groups answers under an examination_name, with an isshow flag that can be toggled. The Answer
 * entries are read-only pairs of questions_name and value0.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.util.List;

public class WrongQuestion {
    private String examination_name;
    /**
     * The only mutable field. Its getter is named isIsshow to follow the boolean bean convention,
     * and the value defaults to false.
     */
    private boolean isshow;
    private List<Answer> array_answer;

    public String getExamination_name() {
        return examination_name;
    }

    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public List<Answer> getArray_answer() {
        return array_answer;
    }

    public static class Answer {
        private String questions_name;
        private String value0;

        public String getQuestions_name() {
            return questions_name;
        }

        public String getValue0() {
            return value0;
        }
    }
}
