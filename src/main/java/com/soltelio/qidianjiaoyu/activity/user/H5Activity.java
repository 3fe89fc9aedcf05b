/*
 * Shows a web page in an X5WebView under a title, both taken from the "title" and "url" intent
 * extras. Subclasses such as JFRHActivity put those extras on the intent before calling
 * super.onCreate, so this class reads their values.
 */
package com.soltelio.qidianjiaoyu.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelio.qidianjiaoyu.R;
import com.soltelio.qidianjiaoyu.base.BaseActivity;
import com.soltelio.qidianjiaoyu.x5webview.X5WebView;

public class H5Activity extends BaseActivity {
    ImageView back;
    TextView tv_title;
    X5WebView webview;

    String title = "";
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        // Read before initview, because initdata uses both values immediately. A missing extra
        // leaves the field null.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initview();
    }

    @Override
    public void findviewWithId() {
        back = findViewById(R.id.back);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        tv_title.setText(title);
        // The page is loaded once per creation. The back button finishes the activity and does not
        // step back through web history.
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
