/*
 * Holder for one downloadable file's fields, all strings. Every field has a getter, and all but
 * type and size also have a setter.
 */
package com.soltelio.qidianjiaoyu.bean;

public class DownloadBean {
    private String id;
    private String name;
    private String file;
    private String text;
    private String state;
    private String date;
    private String ip;
    private String manager;
    private String type;
    private String size;
    /**
     * Has a setter like the other fields, so it can be filled in after parsing.
     */
    private String localpath;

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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    /**
     * type and size have getters only, so outside this class they can be filled only by
     * reflection-based parsing.
     */
    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }
}
