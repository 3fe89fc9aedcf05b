package com.soltelio.qidianjiaoyu.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The open activities, so that all of them can be closed at once (e.g. when the session has expired). */
public class CloseActivityClass {

    /**
     * A static plain ArrayList that holds strong references. Use it only on the main thread, and
     * remove each activity when it is destroyed, or it stays in memory.
     */
    static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Finishes every open activity; the process keeps running. */
    public static void exitClient(Context context) {
        // Iterates over a copy, so removeActivity calls during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
