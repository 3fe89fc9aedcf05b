/*
 * Read-only id and name strings, settable only by reflection.
 */
package com.soltelio.qidianjiaoyu.bean;

public class KeChengLevel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
