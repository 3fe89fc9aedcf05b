package com.soltelio.qidianjiaoyu.base;

public class Constant {
    /** pref key: true until the user has answered the first-start consent popup */
    public static final String FirstStart = "FirstStart";
    /** pref key: true once the user has allowed Umeng (and X5) */
    public static final String UmengAllow = "UmengAllow";

    /**
     * App key and channel name for Umeng.
     */
    public static final String UmengKey = "5f3a1c2e8e9b6d0017qidian";
    public static final String UmengChannel = "Umeng";

    /**
     * Pages opened in H5Activity subclasses. service_agreement and jfrh are shown through
     * ServiceAgreementActivity and JFRHActivity.
     */
    public static final String privacy_policy = "http://portal.example/bolearn_online/privacy_policy.html";
    public static final String service_agreement = "http://portal.example/bolearn_online/service_agreement.html";
    /** 积分入户 */
    public static final String jfrh = "http://portal.example/bolearn_online/jfrh.html";

    /** broadcast action from the practice-test report to the practice-test screen */
    public static final String PracticeTestBroadcast = "com.soltelio.qidianjiaoyu.PracticeTestBroadcast";
}
