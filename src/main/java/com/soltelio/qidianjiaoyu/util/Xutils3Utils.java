/*
 * Sends xUtils GET and POST requests whose results reach an Xutils3CallBack. Both build their
 * request through newParams, which moves it to the configured backend and adds the stored session
 * cookie. They then copy every map entry into the request and pass a CommonCallback that forwards
 * xUtils' success, error and finished events.
 */
package com.soltelio.qidianjiaoyu.util;

import android.net.Uri;
import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

public class Xutils3Utils {

    /**
     * params must not be null, since its entries are read directly; an empty map adds no
     * parameters.
     */
    public static void GET(String url, Map<String, ?> params, Xutils3CallBack callBack) {
        RequestParams requestParams = newParams(url);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        x.http().get(requestParams, new CommonCallback(callBack));
    }

    public static void POST(String url, Map<String, ?> params, Xutils3CallBack callBack) {
        RequestParams requestParams = newParams(url);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new CommonCallback(callBack));
    }

    /** The request for url, sent to the backend named by the system property backend.url when set, with the session cookie. */
    static RequestParams newParams(String url) {
        String backend = System.getProperty("backend.url");
        if (!TextUtils.isEmpty(backend)) {
            url = backend.replaceAll("/+$", "") + url.replaceFirst("^(?i)https?://[^/?#]*", "");
        }
        // keywords travel in the path: percent-encode what is not ASCII, as Android's own HTTP client does
        RequestParams requestParams = new RequestParams(Uri.encode(url, ":/?#[]@!$&'()*+,;=%"));
        // The cookie stored under user_cookie_code is sent with each request; when none is stored,
        // no Cookie header is set.
        String cookie = (String) SharedPreferencesUtil.getData("user_cookie_code", "");
        if (!TextUtils.isEmpty(cookie)) {
            requestParams.setHeader("Cookie", cookie);
        }
        return requestParams;
    }

    static class CommonCallback implements Callback.CommonCallback<String> {
        Xutils3CallBack callBack;

        CommonCallback(Xutils3CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.callback_onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.callback_onError(ex, isOnCallback);
        }

        /**
         * Cancellation is not passed on to the callback.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            callBack.callback_onFinished();
        }
    }
}
