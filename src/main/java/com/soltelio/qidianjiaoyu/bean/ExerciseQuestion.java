/*
 * Serializable model of an exercise paper. It holds parsed parts (examination name, answer card,
 * questions keyed by string, answer points and two counts) and further fields that have setters:
 * realQuestions and eight status lists. Every nested class also implements Serializable, which the
 * whole object graph needs for this class to be written into an Intent or Bundle. Question keeps
 * options as a map of string maps. RealQuestion has the same base fields, keeps options as a list
 * of RealQuestionOption, and adds useranswer and flagposition.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ExerciseQuestion implements Serializable {
    private ExaminationBean examination;
    /**
     * Three levels of string-keyed maps ending in untyped Object leaves, so readers must cast each
     * leaf themselves.
     */
    private Map<String, Map<String, Map<String, Object>>> answer_card;
    /**
     * Keyed by string and holding the map-shaped Question form. It has a getter only.
     */
    private Map<String, Question> questions;
    private AnswerPointsBean answer_points;
    /**
     * questions_count and questions_answer are ints with setters as well as getters, so they read
     * 0 when absent and can be overwritten after parsing.
     */
    private int questions_count;
    private int questions_answer;
    /**
     * List form of the questions, each able to carry a user answer. It has both getter and setter.
     */
    private List<RealQuestion> realQuestions;
    /**
     * The eight status lists have setters but no getters in this class, so here they can be
     * written but not read back.
     */
    private List<QuestionStatus> allQuestionStatus0;
    private List<QuestionStatus> allQuestionStatus1;
    private List<QuestionStatus> allQuestionStatus2;
    private List<QuestionStatus> allQuestionStatus3;
    private List<QuestionStatus> allQuestionStatus4;
    private List<QuestionStatus> allQuestionStatus5;
    private List<QuestionStatus> allQuestionStatus6;
    private List<QuestionStatus> allQuestionStatus7;

    public ExaminationBean getExamination() {
        return examination;
    }

    public Map<String, Map<String, Map<String, Object>>> getAnswer_card() {
        return answer_card;
    }

    public Map<String, Question> getQuestions() {
        return questions;
    }

    public AnswerPointsBean getAnswer_points() {
        return answer_points;
    }

    public int getQuestions_count() {
        return questions_count;
    }

    public void setQuestions_count(int questions_count) {
        this.questions_count = questions_count;
    }

    public int getQuestions_answer() {
        return questions_answer;
    }

    public void setQuestions_answer(int questions_answer) {
        this.questions_answer = questions_answer;
    }

    public List<RealQuestion> getRealQuestions() {
        return realQuestions;
    }

    public void setRealQuestions(List<RealQuestion> realQuestions) {
        this.realQuestions = realQuestions;
    }

    public void setAllQuestionStatus0(List<QuestionStatus> allQuestionStatus0) {
        this.allQuestionStatus0 = allQuestionStatus0;
    }

    public void setAllQuestionStatus1(List<QuestionStatus> allQuestionStatus1) {
        this.allQuestionStatus1 = allQuestionStatus1;
    }

    public void setAllQuestionStatus2(List<QuestionStatus> allQuestionStatus2) {
        this.allQuestionStatus2 = allQuestionStatus2;
    }

    public void setAllQuestionStatus3(List<QuestionStatus> allQuestionStatus3) {
        this.allQuestionStatus3 = allQuestionStatus3;
    }

    public void setAllQuestionStatus4(List<QuestionStatus> allQuestionStatus4) {
        this.allQuestionStatus4 = allQuestionStatus4;
    }

    public void setAllQuestionStatus5(List<QuestionStatus> allQuestionStatus5) {
        this.allQuestionStatus5 = allQuestionStatus5;
    }

    public void setAllQuestionStatus6(List<QuestionStatus> allQuestionStatus6) {
        this.allQuestionStatus6 = allQuestionStatus6;
    }

    public void setAllQuestionStatus7(List<QuestionStatus> allQuestionStatus7) {
        this.allQuestionStatus7 = allQuestionStatus7;
    }

    /**
     * Only the examination's name is modelled. It has a getter and no setter.
     */
    public static class ExaminationBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * points and step are kept as strings, so any arithmetic on them needs parsing by the caller.
     */
    public static class AnswerPointsBean implements Serializable {
        private String points;
        private String step;

        public String getPoints() {
            return points;
        }

        public String getStep() {
            return step;
        }
    }

    /**
     * Every field has a setter and none has a getter in this class.
     */
    public static class QuestionStatus implements Serializable {
        private String type;
        private String questionid;
        /**
         * isanswer and page are ints, so a status whose setters were not called reads 0 for both.
         */
        private int isanswer;
        private int page;

        public void setType(String type) {
            this.type = type;
        }

        public void setQuestionid(String questionid) {
            this.questionid = questionid;
        }

        public void setIsanswer(int isanswer) {
            this.isanswer = isanswer;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    /**
     * Map-shaped form of a question. Every field has a getter and none has a setter, so its values
     * come only from parsing or deserialization.
     */
    public static class Question implements Serializable {
        private String id;
        private String name;
        private String type;
        private String examination;
        private String text;
        private String answer;
        private String mark;
        private String manager;
        private String date;
        private String state;
        private String order;
        private String result;
        private String type_name;
        private String ip;
        private String error;
        /**
         * Options as a map of string maps, unlike RealQuestion, which keeps its options as a List
         * of RealQuestionOption.
         */
        private Map<String, Map<String, String>> option;
        /**
         * A field separate from answer. The underscores are part of its name, so a
         * field-name-based parser fills it only from a key spelled exactly "_answer_".
         */
        private String _answer_;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getExamination() {
            return examination;
        }

        public String getText() {
            return text;
        }

        public String getAnswer() {
            return answer;
        }

        public String getMark() {
            return mark;
        }

        public String getManager() {
            return manager;
        }

        public String getDate() {
            return date;
        }

        public String getState() {
            return state;
        }

        public String getOrder() {
            return order;
        }

        public String getResult() {
            return result;
        }

        public String getType_name() {
            return type_name;
        }

        public String getIp() {
            return ip;
        }

        public String getError() {
            return error;
        }

        public Map<String, Map<String, String>> getOption() {
            return option;
        }

        public String get_answer_() {
            return _answer_;
        }
    }

    /**
     * Same base fields as Question, but options are a List of RealQuestionOption, with useranswer
     * and flagposition added. examination, manager, date, state, order, ip and error have setters
     * but no getters.
     */
    public static class RealQuestion implements Serializable {
        private String id;
        private String name;
        private String type;
        private String examination;
        private String text;
        private String answer;
        private String mark;
        private String manager;
        private String date;
        private String state;
        private String order;
        private String result;
        private String type_name;
        private String ip;
        private String error;
        private List<RealQuestionOption> option;
        /**
         * Stays null until setUseranswer is called. Its format is whatever the caller writes.
         */
        private String useranswer;
        /**
         * An int, so a RealQuestion that was never given a position reads 0.
         */
        private int flagposition;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setExamination(String examination) {
            this.examination = examination;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setError(String error) {
            this.error = error;
        }

        public List<RealQuestionOption> getOption() {
            return option;
        }

        public void setOption(List<RealQuestionOption> option) {
            this.option = option;
        }

        public String getUseranswer() {
            return useranswer;
        }

        public void setUseranswer(String useranswer) {
            this.useranswer = useranswer;
        }

        public int getFlagposition() {
            return flagposition;
        }

        public void setFlagposition(int flagposition) {
            this.flagposition = flagposition;
        }
    }

    /**
     * One element of RealQuestion's option list. Every field has a getter and a setter, so callers
     * can build options one by one.
     */
    public static class RealQuestionOption implements Serializable {
        private String select;
        private String text;
        /**
         * Kept as a String rather than a boolean. Its values are whatever callers pass to
         * setAlreadyselect.
         */
        private String alreadyselect;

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

        public String getAlreadyselect() {
            return alreadyselect;
        }

        public void setAlreadyselect(String alreadyselect) {
            this.alreadyselect = alreadyselect;
        }
    }
}
