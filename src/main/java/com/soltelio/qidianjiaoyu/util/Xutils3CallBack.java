package com.soltelio.qidianjiaoyu.util;

/** Result of a {@link Xutils3Utils} request; every method is called on the UI thread. */
public abstract class Xutils3CallBack {

    /**
     * result is the raw response body; each caller parses and checks it.
     */
    public abstract void callback_onSuccess(String result);

    public abstract void callback_onError(Throwable ex, boolean isOnCallback);

    public abstract void callback_onFinished();
}
