/*
 * Application subclass that runs once per process before any activity. Third-party initialisation
 * is gated on a stored consent flag. It also holds app-wide static answer lists and the image
 * option builders.
 */
package com.soltelio.qidianjiaoyu.util;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soltelio.qidianjiaoyu.base.Constant;
import com.soltelio.qidianjiaoyu.bean.QuestionAnswerPracticeTest;
import com.soltelio.qidianjiaoyu.bean.QuestionAnswerTrain;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/** The app's Application (named in the manifest): initialises xUtils, the image loader and, once allowed, Umeng and X5. */
public class ContextUtil extends Application {

    /**
     * Set in onCreate; until then getInstance returns null.
     */
    static ContextUtil instance;

    /** Answers given in the current mock exam (practice test). */
    public static List<QuestionAnswerPracticeTest> allQuestionAnswerPracticeTest = new ArrayList<>();
    /** Answers given in the current special training. */
    public static List<QuestionAnswerTrain> allQuestionAnswerTrain = new ArrayList<>();

    public static ContextUtil getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything that runs later in this method can already reach getInstance().
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The flag is read only here, once per process start. The stored value must be a Boolean,
        // because the cast unboxes it and would throw on any other type.
        if ((boolean) SharedPreferencesUtil.getData(Constant.UmengAllow, false)) {
            //初始化友盟
            UMConfigure.init(this, Constant.UmengKey, Constant.UmengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            //腾讯X5浏览器
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean arg0) {
                    //true: x5内核加载成功；否则自动切换到系统内核
                    Log.e("app", " onViewInitFinished is " + arg0);
                }
            };
            // Starts the X5 setup with the callback above; onViewInitFinished reports the result.
            QbSdk.initX5Environment(this, cb);
        }
    }

    /** Course pictures. */
    public static DisplayImageOptions getoptions_shop() {
        // Builds a new options object on each call, with caching in both memory and on disk.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /** Study-record and recorded-course pictures. */
    public static DisplayImageOptions getoptions_studyrecord() {
        // Delegates so both kinds of pictures share one setting; changing getoptions_shop changes
        // these too.
        return getoptions_shop();
    }
}
