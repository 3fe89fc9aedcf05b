/*
 * Read-only detail of one question. It keeps options both as a single option string and as a typed
 * alloption list, which can be replaced through setAlloption. All types here are Serializable.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.io.Serializable;
import java.util.List;

public class WrongQuestionDetail implements Serializable {
    private String name;
    private String type_name;
    private String text;
    private String answer;
    private String result;
    /**
     * A single String here, unlike the list-shaped option in ExerciseQuestionTrain.RealQuestion.
     */
    private String option;
    private List<optionBean> alloption;

    public String getName() {
        return name;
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

    public String getOption() {
        return option;
    }

    public List<optionBean> getAlloption() {
        return alloption;
    }

    public void setAlloption(List<optionBean> alloption) {
        this.alloption = alloption;
    }

    /**
     * Immutable once built: select and text are set only through the constructor.
     */
    public static class optionBean implements Serializable {
        private String select;
        private String text;

        public optionBean(String select, String text) {
            this.select = select;
            this.text = text;
        }

        public String getSelect() {
            return select;
        }

        public String getText() {
            return text;
        }
    }
}
