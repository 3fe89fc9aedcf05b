/*
 * Stand-in for Umeng analytics (com.umeng.umsdk:common), which no reachable registry serves.
 * Only the members the app calls; init records that it ran and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean isInit = false;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        // Sends nothing, unlike Umeng's init.
        isInit = true;
    }
}
