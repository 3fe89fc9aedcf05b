package com.soltelio.qidianjiaoyu.util;

import com.soltelio.qidianjiaoyu.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListViewUtil {

    /** Ends a pull-to-refresh or load-more and stamps the header with the time. */
    public static void endload(XListView xlistview) {
        xlistview.stopRefresh();
        xlistview.stopLoadMore();
        // Month-day hour:minute, e.g. 03-07 14:05, in the device's default time zone.
        xlistview.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
    }
}
