/*
 * Tests MainActivity's bottom bar and pager, the update check and the first-start and permission
 * popups. startMain signs in and may grant PERMISSIONS before opening the main screen.
 * offerVersion appends newer versions to the backend's home/versions array, and the @After method
 * trims them away again. Tests that need the update check's answer wait until its loading dialog
 * has been shown and closed. Tab state is read through the drawable resource each icon was created
 * from and through each label's text colour.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The five tabs, the update check and the permission popup of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Order matters: the permission test compares the requested array with this one element by
     * element.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private static MainActivity startMain(boolean grantPermissions) {
        signIn("1", "1", "bk");
        if (grantPermissions) {
            // Granting before the main screen opens keeps the permission explanation away, as the
            // test without a grant shows.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        return openMain();
    }

    /** Offers a version above the app's own (47) from the stand-in. */
    private static void offerVersion(String vercode, String mustupdate) {
        JsonObject version = new JsonObject();
        version.addProperty("vercode", vercode);
        version.addProperty("content", "修复登录问题_新增模拟考试");
        version.addProperty("mustupdate", mustupdate);
        version.addProperty("downloadurl", "http://app.example/bolearn_online/download/app/smkt.apk");
        // Appended after the seed's entry. The underscore in the content becomes a line break in
        // the popup, as the update test checks.
        backend.data.getAsJsonObject("home").getAsJsonArray("versions").add(version);
    }

    /** Back to the seed's single version, the app's own. */
    @After
    public void withdrawOfferedVersions() {
        JsonArray versions = backend.data.getAsJsonObject("home").getAsJsonArray("versions");
        // Removes entries from the end until only the first remains, so an offered version never
        // carries into the next test.
        while (versions.size() > 1) {
            versions.remove(versions.size() - 1);
        }
    }

    /** Waits until the update check has answered: its loading dialog has been shown and closed. */
    private static void waitForUpdateCheck() {
        waitFor(() -> {
            // The latest dialog is taken to be the update check's loading dialog. It must exist
            // and must no longer be showing.
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading != null && !loading.isShowing();
        });
    }

    private static int iconOf(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int colourOf(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void barAndPagingSwitchTabsIconsAndColours() {
        MainActivity main = startMain(true);
        ViewPager pager = main.findViewById(R.id.activity_main_viewpager);
        // Tabs 1 to 5 map to pages 0 to 4. The current tab shows its _1 icon and blue text, while
        // the one it left goes back to _2 and grey. This holds whether the switch comes from a bar
        // tap or from setCurrentItem.
        int selected = main.getResources().getColor(R.color.col_69_136_241);
        int grey = main.getResources().getColor(R.color.col_120);
        assertEquals(R.drawable.icon_fra1_1, iconOf(main, R.id.activity_main_icon1));
        assertEquals(selected, colourOf(main, R.id.activity_main_tv1));

        main.findViewById(R.id.activity_main_layout3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.icon_fra3_1, iconOf(main, R.id.activity_main_icon3));
        assertEquals(R.drawable.icon_fra1_2, iconOf(main, R.id.activity_main_icon1));
        assertEquals(selected, colourOf(main, R.id.activity_main_tv3));
        assertEquals(grey, colourOf(main, R.id.activity_main_tv1));

        pager.setCurrentItem(3);
        assertEquals(R.drawable.icon_fra4_1, iconOf(main, R.id.activity_main_icon4));
        assertEquals(R.drawable.icon_fra3_2, iconOf(main, R.id.activity_main_icon3));
        assertEquals(selected, colourOf(main, R.id.activity_main_tv4));
        assertEquals(grey, colourOf(main, R.id.activity_main_tv3));

        main.findViewById(R.id.activity_main_layout5).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.drawable.icon_fra5_1, iconOf(main, R.id.activity_main_icon5));
        main.findViewById(R.id.activity_main_layout2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.icon_fra2_1, iconOf(main, R.id.activity_main_icon2));
        assertEquals(R.drawable.icon_fra5_2, iconOf(main, R.id.activity_main_icon5));
        main.findViewById(R.id.activity_main_layout1).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.icon_fra1_1, iconOf(main, R.id.activity_main_icon1));
        assertEquals(grey, colourOf(main, R.id.activity_main_tv2));
    }

    @Test
    public void newerVersionShowsItsContentAndUpdateRefusesAnApkNotSignedLikeTheApp() {
        offerVersion("48", "0");
        // With storage mounted, the update goes as far as checking the package. That check fails
        // with 安装包校验失败, the popup closes and no smkt.apk is left behind.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startMain(true);
        waitFor(() -> find(R.id.pop_newversion_content) != null);
        assertEquals("更新内容：\n修复登录问题\n新增模拟考试", ((TextView) find(R.id.pop_newversion_content)).getText().toString());

        find(R.id.pop_newversion_content_update).performClick();
        waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(R.id.pop_newversion_content));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "smkt.apk").exists());
    }

    @Test
    public void forcedUpdateLeavesOnlyByExitingWhileOptionalOneJustCloses() {
        // With mustupdate "0", next only closes the popup and the screen stays open.
        offerVersion("48", "0");
        MainActivity main = startMain(true);
        waitFor(() -> find(R.id.pop_newversion_content_next) != null);
        find(R.id.pop_newversion_content_next).performClick();
        assertNull(find(R.id.pop_newversion_content));
        assertFalse(main.isFinishing());

        // Version 49 with mustupdate "1" is offered to a second main screen. Its next button
        // finishes that screen and the first one as well.
        offerVersion("49", "1");
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(R.id.pop_newversion_content_next) != null);
        find(R.id.pop_newversion_content_next).performClick();
        assertTrue(forced.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingPermissionsAreExplainedThenRequestedAndNoUpdateShowsWhenUpToDate() {
        // Without granted permissions, the explanation lists 1.设备信息 and 2.手机存储. The seed offers
        // only the app's own version, so no update popup appears.
        MainActivity main = startMain(false);
        waitFor(() -> find(R.id.permission_next) != null);
        String screen = screenText();
        assertTrue(screen, screen.contains("1.设备信息") && screen.contains("2.手机存储"));
        waitForUpdateCheck();
        assertNull(find(R.id.pop_newversion_content));

        // Next closes the explanation and requests all four permissions, in order, with request
        // code READ_Write_EXTERNAL_STORAGE.
        find(R.id.permission_next).performClick();
        assertNull(find(R.id.permission_next));
        assertEquals(MainActivity.READ_Write_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void firstStartAsksForConsentBeforeThePermissions() {
        signIn("1", "1", "bk");
        // Built directly instead of through openMain. The consent popup comes first and holds back
        // the permission explanation until it is allowed. Allowing stores false under
        // Constant.FirstStart.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> find(R.id.pop_firststart_allow) != null);
        waitForUpdateCheck();
        assertNull(find(R.id.permission_next));

        find(R.id.pop_firststart_allow).performClick();
        assertFalse((Boolean) SharedPreferencesUtil.getData(Constant.FirstStart, true));
        assertNull(find(R.id.pop_firststart_allow));
        assertTrue(find(R.id.permission_next).isShown());
    }
}
