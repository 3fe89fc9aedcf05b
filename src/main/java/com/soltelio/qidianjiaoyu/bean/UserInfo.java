/*
 * Read-only profile of 27 string fields, with one getter each and no setters or constructor, so
 * instances get their values by reflection. Every field, dates such as birthday, enddate and
 * examtime included, is kept as raw text; nothing here parses or checks it.
 */
package com.soltelio.qidianjiaoyu.bean;

public class UserInfo {
    private String id;
    private String name;
    private String type;
    private String sname;
    private String sex;
    private String birthday;
    private String city;
    private String manager;
    private String date;
    private String state;
    private String photo;
    private String classtype;
    private String source;
    private String exam;
    private String enddate;
    private String timeing;
    /**
     * city, city1, city2 and city3 are four independent fields; nothing combines or orders them.
     */
    private String city1;
    private String city2;
    private String city3;
    /**
     * bzr and bzrs are separate fields with separate getters.
     */
    private String bzr;
    private String bzrs;
    /**
     * Each zk-prefixed field (zkexam, zkenddate, zkexamtime, zkroomtype) has an unprefixed
     * counterpart, and the two are stored and read independently.
     */
    private String zkexam;
    private String zkenddate;
    private String examtime;
    private String zkexamtime;
    private String roomtype;
    private String zkroomtype;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSname() {
        return sname;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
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

    public String getPhoto() {
        return photo;
    }

    public String getClasstype() {
        return classtype;
    }

    public String getSource() {
        return source;
    }

    public String getExam() {
        return exam;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getTimeing() {
        return timeing;
    }

    public String getCity1() {
        return city1;
    }

    public String getCity2() {
        return city2;
    }

    public String getCity3() {
        return city3;
    }

    public String getBzr() {
        return bzr;
    }

    public String getBzrs() {
        return bzrs;
    }

    public String getZkexam() {
        return zkexam;
    }

    public String getZkenddate() {
        return zkenddate;
    }

    public String getExamtime() {
        return examtime;
    }

    public String getZkexamtime() {
        return zkexamtime;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public String getZkroomtype() {
        return zkroomtype;
    }
}
