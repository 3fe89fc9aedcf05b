/*
 * Drives MainActivity and ZBTSettingActivity under Robolectric to check that switching the stored
 * study mode from bk to zk changes what the home notices, the three class-list fragments and the
 * 专科 header label show. The shown helpers search the fragment tree depth-first for the first
 * fragment of a class that has a view, and collect flattens its TextViews into newline-joined
 * text, so assertions match substrings of it. The test needs this order: load the bk content,
 * pause and stop MainActivity while the settings screen runs, then restart and resume it before
 * the label is read and the tabs are opened again.
 */
package com.soltelio.qidianjiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soltelio.qidianjiaoyu.AppTestSupport;
import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.fragment.Fragment3_3;
import com.soltelio.qidianjiaoyu.fragment.Fragment_MyClassSchedule1;
import com.soltelio.qidianjiaoyu.fragment.Fragment_MyClassSchedule2_2;
import com.soltelio.qidianjiaoyu.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Choosing 专科 or 本科 in the study-mode screen, and the tabs reloading for it. */
@RunWith(RobolectricTestRunner.class)
public class ZBTSettingActivityTest extends AppTestSupport {

    /** The texts in the view of the main screen's fragment of this class, now; "" while it has none. */
    private static String shown(MainActivity main, Class<? extends Fragment> type) {
        return shown(main.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Returns the text of the first matching fragment in list order; a fragment that does not
     * match is searched through its child manager only while added, because
     * getChildFragmentManager throws on a fragment that is not attached.
     */
    private static String shown(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                StringBuilder text = new StringBuilder();
                collect(fragment.getView(), text);
                return text.toString();
            }
            String inner = fragment.isAdded() ? shown(fragment.getChildFragmentManager().getFragments(), type) : "";
            // An empty result means nothing was found under this fragment, so the loop moves on; a
            // nested match whose view holds no text also reads as empty and is passed over in the
            // same way.
            if (!inner.isEmpty()) {
                return inner;
            }
        }
        return "";
    }

    /**
     * Appends each TextView's text and a newline, visiting children in order, so buttons (TextView
     * subclasses) count too, and a label A followed by a value B reads A\nB\n.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void choosingZhuankeReloadsHomeNoticesClassListsAndQuestionBankForIt() {
        // Stored before setup() so the value is already in place while MainActivity is being
        // created.
        SharedPreferencesUtil.putData(Constant.FirstStart, false);
        signIn("1", "1", "bk");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // This bk-only notice confirms that the home tab loaded for the starting mode before the
        // switch.
        waitFor(() -> text(R.id.tv_notice).contains("本科生期末考试安排"));
        main.findViewById(R.id.activity_main_layout3).performClick();
        waitFor(() -> shown(main, Fragment_MyClassSchedule1.class).contains("直播：中级财务会计")
                && shown(main, Fragment_MyClassSchedule2_2.class).contains("会计学本科班")
                && shown(main, Fragment3_3.class).contains("马克思主义基本原理概论"));

        main.findViewById(R.id.activity_main_layout5).performClick();
        find(R.id.layout_zbt).performClick();
        // MainActivity is paused and stopped by hand so its lifecycle matches a screen covered by
        // the settings activity; restart().resume() brings it back later.
        controller.pause().stop();
        ZBTSettingActivity zbt = follow(ZBTSettingActivity.class);
        assertEquals(View.VISIBLE, zbt.findViewById(R.id.img_bk).getVisibility());
        zbt.findViewById(R.id.layout_zk).performClick();
        // Tapping 专科 stores zk under the zbt preference at once, before back is pressed, and swaps
        // which check image is visible.
        assertEquals("zk", SharedPreferencesUtil.getData("zbt", ""));
        assertEquals(View.VISIBLE, zbt.findViewById(R.id.img_zk).getVisibility());
        assertEquals(View.GONE, zbt.findViewById(R.id.img_bk).getVisibility());
        zbt.findViewById(R.id.back).performClick();
        assertTrue(zbt.isFinishing());
        // The 专科 label is checked only after MainActivity has been restarted and resumed.
        controller.restart().resume();
        assertEquals("专科", text(R.id.tv_zbk));

        main.findViewById(R.id.activity_main_layout1).performClick();
        waitFor(() -> text(R.id.tv_notice).contains("专科补考报名通知"));
        // This check and the later assertFalse checks make sure no bk content remains mixed in,
        // not only that the zk content appeared.
        assertFalse(text(R.id.tv_notice).contains("本科"));
        main.findViewById(R.id.activity_main_layout3).performClick();
        waitFor(() -> shown(main, Fragment_MyClassSchedule1.class).contains("直播：大学语文")
                && shown(main, Fragment_MyClassSchedule2_2.class).contains("会计专科班")
                && shown(main, Fragment3_3.class).contains("思想道德修养与法律基础"));
        assertFalse(shown(main, Fragment_MyClassSchedule1.class).contains("本科"));
        assertFalse(shown(main, Fragment_MyClassSchedule2_2.class).contains("本科"));
        assertFalse(shown(main, Fragment3_3.class).contains("马克思主义"));
    }
}
