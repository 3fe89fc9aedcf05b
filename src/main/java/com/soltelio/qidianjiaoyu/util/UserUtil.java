/*
 * Reads the app's own versionCode from the installed package info; a missing package reaches the
 * caller as NameNotFoundException.
 */
package com.soltelio.qidianjiaoyu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class UserUtil {

    /** The app's versionCode from its manifest. */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
