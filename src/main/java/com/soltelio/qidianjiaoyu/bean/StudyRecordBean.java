/*
 * Read-only record of six strings. Duration and percentage are stored as text, not numbers, so any
 * sum or comparison needs parsing first.
 */
package com.soltelio.qidianjiaoyu.bean;

public class StudyRecordBean {
    private String name;
    private String leaveTime;
    private String duration;
    private String percentage;
    private String img;
    private String classroom;

    public String getName() {
        return name;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getDuration() {
        return duration;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getImg() {
        return img;
    }

    public String getClassroom() {
        return classroom;
    }
}
