package com.soltelio.qidianjiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.activity.MainActivity;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in for a test class and points the app at it; helpers to drive the screens. */
public abstract class AppTestSupport {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = Backend.start(0);
        pointAt(backend);
    }

    /** The setting that brings the app's requests to the stand-in, and the JVM proxy for the direct downloads. */
    static void pointAt(Backend backend) {
        // Xutils3Utils.newParams reads this on every request and puts this host in place of the
        // one in the URL.
        System.setProperty("backend.url", "http://127.0.0.1:" + backend.port());
        // The JVM's own HTTP client sends plain http: URLs through this proxy, so they reach the
        // test backend too; https ones are not proxied.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    /** Runs the action while the stand-in answers the endpoint with this body, as a server may; then its own answers again. */
    protected static void answering(String path, String body, Runnable action) {
        // replace returns the handler it took out; finally puts it back even when the action
        // throws.
        Backend.Handler own = backend.replace(path, call -> body);
        try {
            action.run();
        } finally {
            backend.replace(path, own);
        }
    }

    /** Runs the action while the stand-in can't be reached: the requests made meanwhile fail. */
    protected static void unreachable(Runnable action) {
        // Nothing normally listens on loopback port 1, so connections are refused and xUtils
        // reports an error.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        try {
            action.run();
        } finally {
            // Sets all three properties again, not only backend.url.
            pointAt(backend);
        }
    }

    /** Runs the action with the device off the network, as BaseUtils.isNetWork sees it; then back on. */
    protected static void offline(Runnable action) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network info, ConnectivityManager reports the device offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            action.run();
        } finally {
            // Puts back the network found before, which may itself have been null.
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: xUtils and the app's timers answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // 15 s cap; on timeout the failure message carries the screen text, to show where the app
        // stopped.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the work posted to the main thread, where xUtils delivers its callbacks;
            // the check comes after so it sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; the screen shows: " + screenText());
            }
            try {
                // The short sleep gives other threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A signed-in user as LoginActivity leaves it: the stored id, session cookie and profile class. */
    protected static void signIn(String id, String userClass, String zbt) {
        SharedPreferencesUtil.putData("id", id);
        // A session opened on the test backend, so requests carry a cookie it knows.
        SharedPreferencesUtil.putData("user_cookie_code", backend.openSession(id));
        SharedPreferencesUtil.putData("class", userClass);
        SharedPreferencesUtil.putData("zbt", zbt);
    }

    /** The main screen as a later start opens it (the first-start consent given before); the user, if any, signed in before. */
    protected static MainActivity openMain() {
        SharedPreferencesUtil.putData(Constant.FirstStart, false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the app asks for an activity, which it may do once the stand-in answers. */
    protected static void waitForStart() {
        // peek leaves the intent in place, so follow can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Starts the activity that the app asked for last, which must be of the given class. */
    protected static <T extends Activity> T follow(Class<T> type) {
        // This consumes the intent, so a second follow sees the next one started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The root views of every window: activities, popups and dialogs, last shown last. */
    protected static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            roots.add(global.getRootView(name));
        }
        return roots;
    }

    /** The view with this id in the newest window that has it, or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(int id) {
        List<View> roots = windows();
        // Newest window first, so a dialog's view wins over one with the same id beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return (V) view;
            }
        }
        return null;
    }

    /** The text of the TextView with this id in the view (a list's row, a screen's content), or of the view itself. */
    protected static String text(View in, int id) {
        // Throws NullPointerException if the id is absent and ClassCastException if the view is
        // not a TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the activity's window. */
    protected static String text(Activity in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the newest window that has it. */
    protected static String text(int id) {
        // find returns null when no window has the id, and text then throws.
        return text(find(id), id);
    }

    /** Taps the shown text that reads exactly this, in the newest window that has one, once it is laid out. */
    protected static void clickText(String text) {
        // One-element array because the lambda can't assign a local; once set, later polls return
        // at once.
        View[] hit = new View[1];
        waitFor(() -> {
            List<View> roots = windows();
            for (int i = roots.size() - 1; i >= 0 && hit[0] == null; i--) {
                ArrayList<View> found = new ArrayList<>();
                // This matches case-insensitive substrings, so the exact equals below is still
                // needed.
                roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                for (View view : found) {
                    // isShown skips views under hidden parents; within one window the last match
                    // found is tapped.
                    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                        hit[0] = view;
                    }
                }
            }
            return hit[0] != null;
        });
        // as a finger would: the tap goes to the nearest view that listens for taps (a list's row, say)
        View target = hit[0];
        // Climbs to the first ancestor with a click listener; if none has one, the topmost view is
        // clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Taps the view and waits for the toast it leads to, shown at once or when the stand-in answers; its text. */
    protected static String toastAfterClick(View view) {
        // Cleared first so a toast from an earlier step isn't taken for this one.
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text of every window, as a person would read the screen. */
    public static String screenText() {
        StringBuilder text = new StringBuilder();
        for (View root : windows()) {
            collect(root, text);
        }
        // trim drops the final newline.
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
