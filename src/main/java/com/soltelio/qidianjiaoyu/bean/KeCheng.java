/*
 * Read-only record of six strings. Prices are text, so any arithmetic on them needs parsing first;
 * with no setters or constructor, the values can only arrive by reflection.
 */
package com.soltelio.qidianjiaoyu.bean;

public class KeCheng {
    private String id;
    private String photo;
    private String name;
    private String school;
    private String price;
    private String price_b;

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getSchool() {
        return school;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_b() {
        return price_b;
    }
}
