/*
 * Sets up a Tencent X5 WebView with JavaScript enabled; both constructors run init, whose client
 * loads every link the page follows in this same view and returns true so the link is not handed
 * elsewhere.
 */
package com.soltelio.qidianjiaoyu.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** Tencent X5 WebView with JavaScript on, opening links inside itself. */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        init();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
