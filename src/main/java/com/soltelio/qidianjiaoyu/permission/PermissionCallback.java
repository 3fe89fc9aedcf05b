package com.soltelio.qidianjiaoyu.permission;

/**
 * Called from a click listener, so it runs on the main thread.
 */
public interface PermissionCallback {
    /** The user tapped 下一步 on the permission explanation. */
    void clickNext();
}
