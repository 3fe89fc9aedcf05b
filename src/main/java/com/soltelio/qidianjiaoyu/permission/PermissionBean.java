/*
 * Holds what the permission popup displays. PermissionView reads the title and turns each
 * PermissionItem into one row.
 */
package com.soltelio.qidianjiaoyu.permission;

import java.util.List;

/** What a permission explanation shows: a title and the permissions asked for. */
public class PermissionBean {
    /**
     * Package-private, so code in this package can also write them directly without going through
     * the setters.
     */
    String title;
    /**
     * Null until set; PermissionView iterates this list, so it must be set before popStorage is
     * called.
     */
    List<PermissionItem> permissionItems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }

    public void setPermissionItems(List<PermissionItem> permissionItems) {
        this.permissionItems = permissionItems;
    }

    /**
     * Its name and desc fill the two text views of one popup row.
     */
    public static class PermissionItem {
        String name;
        String desc;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
