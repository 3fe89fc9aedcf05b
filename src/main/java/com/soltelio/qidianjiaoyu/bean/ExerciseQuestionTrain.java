/*
 * Groups an answer card kept as string-keyed maps, one RealQuestion and a list of QuestionStatus
 * entries. The outer class and its three nested types are all Serializable, so the whole graph can
 * be written out, provided the concrete List and Map instances are serializable too. Only
 * allQuestionStatus and a few RealQuestion fields can be changed after creation; the rest have
 * getters only.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ExerciseQuestionTrain implements Serializable {
    /**
     * Each card entry is an untyped map, so callers must know its keys and cast the values
     * themselves.
     */
    private List<Map<String, Object>> answer_card;
    /**
     * A single question, not a list, despite the plural field name.
     */
    private RealQuestion questions;
    private List<QuestionStatus> allQuestionStatus;

    public List<Map<String, Object>> getAnswer_card() {
        return answer_card;
    }

    public RealQuestion getQuestions() {
        return questions;
    }

    public List<QuestionStatus> getAllQuestionStatus() {
        return allQuestionStatus;
    }

    public void setAllQuestionStatus(List<QuestionStatus> allQuestionStatus) {
        this.allQuestionStatus = allQuestionStatus;
    }

    /**
     * Pairs a question id with an int flagposition; both can be read and set.
     */
    public static class QuestionStatus implements Serializable {
        private String questionid;
        private int flagposition;

        public String getQuestionid() {
            return questionid;
        }

        public void setQuestionid(String questionid) {
            this.questionid = questionid;
        }

        public int getFlagposition() {
            return flagposition;
        }

        public void setFlagposition(int flagposition) {
            this.flagposition = flagposition;
        }
    }

    /**
     * Options exist in two forms: option as raw nested string lists with no setter, and
     * questionoption as typed RealQuestionOption entries that can be replaced through its setter.
     */
    public static class RealQuestion implements Serializable {
        private String id;
        private String name;
        private String mark;
        private String type_name;
        private String text;
        private String answer;
        private String result;
        private List<List<String>> option;
        private List<RealQuestionOption> questionoption;
        /**
         * Has a setter but no getter, so nothing outside this class can read it back.
         */
        private String useranswer;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMark() {
            return mark;
        }

        public String getType_name() {
            return type_name;
        }

        public String getText() {
            return text;
        }

        public String getAnswer() {
            return answer;
        }

        public String getResult() {
            return result;
        }

        public List<List<String>> getOption() {
            return option;
        }

        public List<RealQuestionOption> getQuestionoption() {
            return questionoption;
        }

        public void setQuestionoption(List<RealQuestionOption> questionoption) {
            this.questionoption = questionoption;
        }

        public void setUseranswer(String useranswer) {
            this.useranswer = useranswer;
        }
    }

    public static class RealQuestionOption implements Serializable {
        private String select;
        private String text;

        public String getSelect() {
            return select;
        }

        public void setSelect(String select) {
            this.select = select;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
