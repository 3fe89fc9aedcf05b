/*
 * Drives the 在线下载 screen: each tab's list is paged and searched, a row's download button asks for
 * confirmation quoting the size, and a finished download shows the saved path in a pop-up and
 * records a row. The tab, names and rows helpers are also used by
 * OnlineAlreadyDownloadActivityTest, which reads the downloaded-files screen the same way. Setup
 * mounts external storage before any activity is built and clears the download table that survives
 * between tests. The pop-up's update button leads on to the downloaded-files screen, opened on the
 * tab for the kind that was downloaded.
 */
package com.soltelio.qidianjiaoyu.activity.onlinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.bean.DownloadBean;
import com.soltelio.qidianjiaoyu.db.DBUtil;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload1;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload2;
import com.soltelio.qidianjiaoyu.fragment.Fragment_Download2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 在线下载 from the home tab; courseware and exercises listed, searched and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadActivityTest extends AppTestSupport {

    @Before
    public void signedInWithStorage() {
        signIn("1", "2", "bk");
        // Set before any activity is created, since downloads are written under
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's database helper is a static singleton, which outlives each test's application
        DBUtil.deleteOnlineDownload(RuntimeEnvironment.getApplication());
    }

    /** The rows of a tab's list, without the list's header and footer. */
    private static int rows(ListView list) {
        // With no header, one footer and 10 items, getCount is 11 and this returns 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of a tab (a fragment of the activity's pager). */
    static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // Only the activity's own fragment manager is searched, not child managers, and the first
        // fragment of the type is returned; its getView is null if the fragment's view has not
        // been created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Throws so that a missing tab fails clearly instead of handing a null view to the caller.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The names that a downloaded-files tab lists. */
    static String names(View tab) {
        ListView list = tab.findViewById(R.id.xlistview);
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than its child views, so rows off screen count too;
        // List.toString gives a form like [a, b], or [] when there are none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((DownloadBean) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void coursewarePagesNarrowsAndDownloadsToTheCoursewareTab() {
        openMain();
        find(R.id.layout_download).performClick();
        OnlineDownloadActivity online = follow(OnlineDownloadActivity.class);
        ListView list = online.findViewById(R.id.xlistview);
        // The first page holds 10 rows, each showing a name with its size, as in 第一章 会计基础 (24KB).
        waitFor(() -> rows(list) == 10);
        assertTrue(screenText().contains("第一章 会计基础 (24KB)"));

        // the footer (查看更多) loads the next page
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // The second page adds 3 rows, for 13 in all.
        waitFor(() -> rows(list) == 13);

        ((EditText) online.findViewById(R.id.et_search)).setText("会计 要素");
        online.findViewById(R.id.img_search).performClick();
        waitFor(() -> rows(list) == 1);
        assertTrue(screenText().contains("第二章 会计要素 (32KB)"));

        // Child 1 is used because the list has a view ahead of the data rows at child 0; after the
        // search, the single match is at 1.
        list.getChildAt(1).findViewById(R.id.item_download1_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation quotes the listed size, 32KB, which is also the saved file's expected
        // length: 32 * 1024 = 32768 bytes.
        assertTrue(screenText().contains("该课件大小为32KB,是否继续下载?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pop-up's text view is waited on, then checked to hold the saved path.
        waitFor(() -> find(R.id.pop_newversion_content) != null);

        // The file is saved under external storage with the item's name and its extension.
        File saved = new File(Environment.getExternalStorageDirectory(), "第二章 会计要素.pdf");
        assertEquals("文件地址为:" + saved.getAbsolutePath(), ((TextView) find(R.id.pop_newversion_content)).getText().toString());
        assertEquals(32 * 1024, saved.length());
        List<DownloadBean> stored = DBUtil.getOnlineDownload(online, "2");
        assertEquals(1, stored.size());
        // Exactly one stored row exists, carrying id 2.
        assertEquals("2", stored.get(0).getId());

        // The pop-up's update button opens the downloaded-files screen on tab 0, the courseware
        // tab.
        find(R.id.pop_newversion_content_update).performClick();
        OnlineAlreadyDownloadActivity already = follow(OnlineAlreadyDownloadActivity.class);
        assertEquals(0, ((ViewPager) already.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("[第二章 会计要素]", names(tab(already, Fragment_AlreadyDownload1.class)));
    }

    @Test
    public void exercisesSearchFromTheKeyboardAndDownloadToTheExercisesTab() {
        // Built directly; tv_type2 switches the pager to page 1, the exercises tab.
        OnlineDownloadActivity online = Robolectric.buildActivity(OnlineDownloadActivity.class).setup().get();
        online.findViewById(R.id.tv_type2).performClick();
        assertEquals(1, ((ViewPager) online.findViewById(R.id.viewpager)).getCurrentItem());
        View tab = tab(online, Fragment_Download2.class);
        ListView list = tab.findViewById(R.id.xlistview);
        waitFor(() -> rows(list) == 10);
        EditText search = tab.findViewById(R.id.et_search);

        search.setText("没有这个习题");
        // onEditorAction with IME_ACTION_SEARCH acts as pressing search on the keyboard, so no
        // img_search tap is involved.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> tab.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        // A keyword with no match shows layout_nodata and leaves no data rows.
        assertEquals(0, rows(list));

        search.setText("真题");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list) == 1);
        // As in the courseware list, the single match is at child 1.
        list.getChildAt(1).findViewById(R.id.item_download1_btn).performClick();
        assertTrue(screenText().contains("该习题大小为60KB,是否继续下载?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(R.id.pop_newversion_content_update) != null);
        // 60KB in the confirmation means 60 * 1024 = 61440 bytes on disk, under the listed name
        // with .doc.
        assertEquals(60 * 1024, new File(Environment.getExternalStorageDirectory(), "2024年专升本真题.doc").length());

        find(R.id.pop_newversion_content_update).performClick();
        OnlineAlreadyDownloadActivity already = follow(OnlineAlreadyDownloadActivity.class);
        // For an exercise the downloaded-files screen opens on tab 1, and the courseware tab stays
        // empty.
        assertEquals(1, ((ViewPager) already.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("[2024年专升本真题]", names(tab(already, Fragment_AlreadyDownload2.class)));
        assertEquals("[]", names(tab(already, Fragment_AlreadyDownload1.class)));
    }

    @Test
    public void downloadingAgainReplacesTheFileAndTheRecord() {
        OnlineDownloadActivity online = Robolectric.buildActivity(OnlineDownloadActivity.class).setup().get();
        ListView list = online.findViewById(R.id.xlistview);
        waitFor(() -> rows(list) == 10);
        // The same row is downloaded twice, each time confirming and then leaving through the
        // pop-up's update button.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(1).findViewById(R.id.item_download1_btn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> find(R.id.pop_newversion_content_update) != null);
            find(R.id.pop_newversion_content_update).performClick();
        }
        // Only one file whose name starts with 第一章 is on disk, so the second download wrote over
        // the first rather than adding a second file.
        assertEquals("[第一章 会计基础.pdf]",
                Arrays.toString(Environment.getExternalStorageDirectory().list((dir, name) -> name.startsWith("第一章"))));
        // The downloaded-files tab lists the item once, so the record was replaced and not
        // duplicated.
        assertEquals("[第一章 会计基础]", names(tab(follow(OnlineAlreadyDownloadActivity.class), Fragment_AlreadyDownload1.class)));
    }
}
