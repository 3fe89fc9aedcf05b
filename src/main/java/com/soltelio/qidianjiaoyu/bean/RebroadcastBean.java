/*
 * A group with a name, a photo, an int yx and a list of ItemBean entries, each carrying its own
 * id, name and photo. Everything is read-only, and item stays null when never filled, so check it
 * before iterating.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.util.List;

public class RebroadcastBean {
    private String name;
    private String photo;
    private int yx;
    private List<ItemBean> item;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getYx() {
        return yx;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
