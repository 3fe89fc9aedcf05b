/*
 * Opens the app as a launcher would and prints what appears. The launcher activity is looked up in
 * the app package's manifest, built through its full lifecycle, and given 2.5 seconds of
 * main-looper runs in 50ms steps so answers from the local Backend can arrive. It asserts nothing
 * and fails only if a step throws, such as get(0) when no launcher activity is declared.
 */
package com.soltelio.qidianjiaoyu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start (README): the stand-in runs, the manifest's launcher activity opens, the screen is printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class), launcher).setup();
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("backend stand-in: http://127.0.0.1:" + backend.port());
        System.out.println("launched " + info.activityInfo.name + "; the screen shows:\n" + screenText());
    }
}
