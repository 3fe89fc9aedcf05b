/*
 * Holds one entry of 47 fields, almost all strings. A Gson annotation maps the JSON key "class", a
 * reserved word in Java, onto classstr. Of the 47 fields, only 11 can be read back through
 * getters.
 */
package com.soltelio.qidianjiaoyu.bean;

import com.google.gson.annotations.SerializedName;

public class RebroadcastListBean {
    private String date;
    private String id;
    private String subject;
    /**
     * Without this mapping Gson would look for a key named "classstr" and leave the field null.
     */
    @SerializedName("class")
    private String classstr;
    private String code;
    private String number;
    private String startDate;
    private String invalidDate;
    private String duration;
    private String teacherToken;
    private String studentToken;
    private String studentClientToken;
    private String assistantToken;
    private String speakerInfo;
    private String scheduleInfo;
    private String description;
    private String webJoin;
    private String clientJoin;
    private String uiMode;
    private String uiColor;
    private String scene;
    private String uiWindow;
    private String uiVideo;
    private String upgrade;
    private String sec;
    private String realtime;
    private String maxAttendees;
    private String teacherJoinUrl;
    private String studentJoinUrl;
    private String mobileMode;
    private String state;
    private String manager;
    private String datestr;
    private String ip;
    private String order;
    private String gensee;
    private String invalid;
    private String gensee_post;
    private String gensee_return;
    private String error;
    private String error_msg;
    private int zb;
    private String this_date;
    private String start_date;
    private String end_date;
    private String week;
    /**
     * A double, unlike the string fields around it; it defaults to 0.0 when never set.
     */
    private double completion;

    /**
     * Takes all 47 fields in declaration order; only zb (42nd) and completion (47th) are not
     * String. Swapping two adjacent string arguments still compiles and silently stores the values
     * in the wrong fields. When Gson builds an instance, this class has no no-arg constructor, so
     * Gson allocates it without running this constructor at all.
     */
    public RebroadcastListBean(String date, String id, String subject, String classstr, String code,
            String number, String startDate, String invalidDate, String duration, String teacherToken,
            String studentToken, String studentClientToken, String assistantToken, String speakerInfo, String scheduleInfo,
            String description, String webJoin, String clientJoin, String uiMode, String uiColor,
            String scene, String uiWindow, String uiVideo, String upgrade, String sec,
            String realtime, String maxAttendees, String teacherJoinUrl, String studentJoinUrl, String mobileMode,
            String state, String manager, String datestr, String ip, String order,
            String gensee, String invalid, String gensee_post, String gensee_return, String error,
            String error_msg, int zb, String this_date, String start_date, String end_date,
            String week, double completion) {
        this.date = date;
        this.id = id;
        this.subject = subject;
        this.classstr = classstr;
        this.code = code;
        this.number = number;
        this.startDate = startDate;
        this.invalidDate = invalidDate;
        this.duration = duration;
        this.teacherToken = teacherToken;
        this.studentToken = studentToken;
        this.studentClientToken = studentClientToken;
        this.assistantToken = assistantToken;
        this.speakerInfo = speakerInfo;
        this.scheduleInfo = scheduleInfo;
        this.description = description;
        this.webJoin = webJoin;
        this.clientJoin = clientJoin;
        this.uiMode = uiMode;
        this.uiColor = uiColor;
        this.scene = scene;
        this.uiWindow = uiWindow;
        this.uiVideo = uiVideo;
        this.upgrade = upgrade;
        this.sec = sec;
        this.realtime = realtime;
        this.maxAttendees = maxAttendees;
        this.teacherJoinUrl = teacherJoinUrl;
        this.studentJoinUrl = studentJoinUrl;
        this.mobileMode = mobileMode;
        this.state = state;
        this.manager = manager;
        this.datestr = datestr;
        this.ip = ip;
        this.order = order;
        this.gensee = gensee;
        this.invalid = invalid;
        this.gensee_post = gensee_post;
        this.gensee_return = gensee_return;
        this.error = error;
        this.error_msg = error_msg;
        this.zb = zb;
        this.this_date = this_date;
        this.start_date = start_date;
        this.end_date = end_date;
        this.week = week;
        this.completion = completion;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getClassstr() {
        return classstr;
    }

    /**
     * Returns startDate, a different field from start_date, which getStart_date reads; date,
     * datestr and this_date are likewise separate fields.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getSpeakerInfo() {
        return speakerInfo;
    }

    public String getDescription() {
        return description;
    }

    public int getZb() {
        return zb;
    }

    public String getThis_date() {
        return this_date;
    }

    /**
     * Not the same value as getStartDate; both are kept independently.
     */
    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public double getCompletion() {
        return completion;
    }
}
