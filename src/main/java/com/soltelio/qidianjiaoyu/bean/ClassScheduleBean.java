/*
 * Read-only holder for one class-schedule entry's id, start date, week, title and date-time, all
 * kept as strings.
 */
package com.soltelio.qidianjiaoyu.bean;

public class ClassScheduleBean {
    private String id;
    private String startDate;
    private String week;
    private String title;
    /**
     * Capitalized unlike its siblings. A field-name-based parser fills it only from a key spelled
     * "Datetime".
     */
    private String Datetime;

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getWeek() {
        return week;
    }

    public String getTitle() {
        return title;
    }

    public String getDatetime() {
        return Datetime;
    }
}
