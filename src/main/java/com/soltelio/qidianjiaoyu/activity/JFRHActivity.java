package com.soltelio.qidianjiaoyu.activity;

import android.os.Bundle;

import com.soltelio.qidianjiaoyu.activity.user.H5Activity;
import com.soltelio.qidianjiaoyu.base.Constant;

/** 积分入户: the H5 page with its own title and URL. */
public class JFRHActivity extends H5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because H5Activity reads these extras there.
        getIntent().putExtra("title", "积分入户");
        getIntent().putExtra("url", Constant.jfrh);
        super.onCreate(savedInstanceState);
    }
}
