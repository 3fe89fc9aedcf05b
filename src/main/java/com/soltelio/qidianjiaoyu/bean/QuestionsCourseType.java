/*
 * Mirrors a nested shape: an outer object holding an Examination, which wraps a list of
 * ExaminationBean entries, each with an id, a name and a double completion.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionsCourseType {
    private Examination examination;

    public Examination getExamination() {
        return examination;
    }

    /**
     * Only ExaminationBean is Serializable; this wrapper and the outer class are not, so entries
     * have to be passed one at a time.
     */
    public static class Examination {
        private List<ExaminationBean> list;

        public List<ExaminationBean> getList() {
            return list;
        }
    }

    public static class ExaminationBean implements Serializable {
        private String id;
        private String name;
        /**
         * Nothing here limits its range, and it defaults to 0.0 when never set.
         */
        private double completion;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getCompletion() {
            return completion;
        }
    }
}
