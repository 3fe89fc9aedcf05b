/*
 * Same outer shape as RebroadcastBean without the photo. Its ItemBean carries a double completion
 * instead of a photo, and the two ItemBean classes are distinct types that cannot be swapped for
 * each other.
 */
package com.soltelio.qidianjiaoyu.bean;

import java.util.List;

public class TiKuBean {
    private String name;
    private int yx;
    private List<ItemBean> item;

    public String getName() {
        return name;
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
