/*
 * Read-only record of id, important, title, text and date. All of them are strings, important
 * included, so callers must compare its text rather than test a boolean.
 */
package com.soltelio.qidianjiaoyu.bean;

public class Notice {
    private String id;
    private String important;
    private String title;
    private String text;
    private String date;

    public String getId() {
        return id;
    }

    public String getImportant() {
        return important;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
