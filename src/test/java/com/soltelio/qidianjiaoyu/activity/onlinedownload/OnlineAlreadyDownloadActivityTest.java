/*
 * Checks the downloaded-files screen reached from the Me tab by placing downloads directly:
 * downloaded reads an entry from backend.data's downloads JSON, writes its file to external
 * storage and inserts the row with DBUtil, so no network transfer is involved. Each test first
 * clears the download table, which otherwise carries over between tests. The tab and names helpers
 * from OnlineDownloadActivityTest read each pager fragment's list, with courseware under
 * Fragment_AlreadyDownload1 and exercises under Fragment_AlreadyDownload2. The tests cover opening
 * a file through a content URI, deleting one after confirmation, and leaving out rows whose file
 * was deleted or is empty.
 */
package com.soltelio.qidianjiaoyu.activity.onlinedownload;

import static com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineDownloadActivityTest.names;
import static com.soltelio.qidianjiaoyu.activity.onlinedownload.OnlineDownloadActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.bean.DownloadBean;
import com.soltelio.qidianjiaoyu.db.DBUtil;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload1;
import com.soltelio.qidianjiaoyu.fragment.Fragment_AlreadyDownload2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** 我的下载 from the Me tab; the downloaded files of each kind, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAlreadyDownloadActivityTest extends AppTestSupport {

    @Before
    public void signedIn() {
        signIn("1", "2", "bk");
        DBUtil.deleteOnlineDownload(RuntimeEnvironment.getApplication());
    }

    /** What a download leaves: the stand-in's entry recorded with its saved file, here with the given text. */
    private static File downloaded(String kind, int index, String fileName, String content) throws IOException {
        // index picks the entry within the kind's array, so courseware 0, 1 and 2 are three
        // different files.
        JsonObject entry = backend.data.getAsJsonObject("downloads").getAsJsonArray(kind).get(index).getAsJsonObject();
        DownloadBean bean = new Gson().fromJson(entry, DownloadBean.class);
        // The file name comes from the caller; the bean's localpath is set to its absolute path so
        // that the row points at this file.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // try-with-resources closes the stream before the row is inserted, and an empty content
        // string leaves a zero-length file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        bean.setLocalpath(file.getAbsolutePath());
        DBUtil.insertOnlineDownload(RuntimeEnvironment.getApplication(), bean);
        return file;
    }

    @Test
    public void meTabListsEachKindOpensAndDeletesAFile() throws IOException {
        // The File is kept so the test can check that it leaves the disk once the delete is
        // confirmed.
        File courseware = downloaded("courseware", 0, "第一章 会计基础.pdf", "课件");
        downloaded("exercises", 0, "会计基础 第一章习题.doc", "习题");

        openMain();
        find(R.id.activity_main_layout5).performClick();
        find(R.id.layout_wdxz).performClick();
        OnlineAlreadyDownloadActivity already = follow(OnlineAlreadyDownloadActivity.class);
        View coursewareTab = tab(already, Fragment_AlreadyDownload1.class);
        // Each tab holds only its own kind: the courseware entry on the first and the exercise on
        // the second.
        assertEquals("[第一章 会计基础]", names(coursewareTab));
        assertEquals("[会计基础 第一章习题]", names(tab(already, Fragment_AlreadyDownload2.class)));

        ListView list = coursewareTab.findViewById(R.id.xlistview);
        list.getChildAt(0).findViewById(R.id.item_download_already_open).performClick();
        // The open button starts an activity, so the intent is read from the shadow application's
        // started activities.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.soltelio.qidianjiaoyu.fileprovider/external/%E7%AC%AC%E4%B8%80%E7%AB%A0%20%E4%BC%9A%E8%AE%A1%E5%9F%BA%E7%A1%80.pdf",
                open.getData().toString());
        assertEquals("application/pdf", open.getType());

        list.getChildAt(0).findViewById(R.id.item_download_already_del).performClick();
        assertTrue(screenText().contains("您确定删除该文件吗？"));
        // The positive button of the confirmation dialog is what carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is waited for before the database and the list are checked.
        waitFor(() -> !courseware.exists());
        assertTrue(DBUtil.getOnlineDownload(already, "2").isEmpty());
        assertEquals("[]", names(coursewareTab));
        // The exercise row is still there, so the delete touched only the chosen row.
        assertEquals(1, DBUtil.getOnlineDownload(already, "1").size());
    }

    @Test
    public void listsOnlyRowsWhoseFileIsStillThere() throws IOException {
        // The file is deleted right after its row is inserted, leaving a row whose file is gone.
        assertTrue(downloaded("courseware", 0, "第一章 会计基础.pdf", "课件").delete());
        // An empty content string gives a zero-length file, and the tab leaves that row out as
        // well.
        downloaded("courseware", 1, "第二章 会计要素.pdf", "");
        downloaded("courseware", 2, "第三章 复式记账.pdf", "课件");

        // Built directly rather than through the Me tab, since only the listing made on creation
        // is under test.
        OnlineAlreadyDownloadActivity already = Robolectric.buildActivity(OnlineAlreadyDownloadActivity.class).setup().get();
        assertEquals("[第三章 复式记账]", names(tab(already, Fragment_AlreadyDownload1.class)));
        assertEquals("[]", names(tab(already, Fragment_AlreadyDownload2.class)));
    }
}
