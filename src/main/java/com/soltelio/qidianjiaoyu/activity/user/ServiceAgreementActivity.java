package com.soltelio.qidianjiaoyu.activity.user;

import android.os.Bundle;

import com.soltelio.qidianjiaoyu.base.Constant;

/** 服务协议: the H5 page with its own title and URL. */
public class ServiceAgreementActivity extends H5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because H5Activity reads these extras there.
        getIntent().putExtra("title", "服务协议");
        getIntent().putExtra("url", Constant.service_agreement);
        super.onCreate(savedInstanceState);
    }
}
