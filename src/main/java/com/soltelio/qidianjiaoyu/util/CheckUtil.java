package com.soltelio.qidianjiaoyu.util;

import java.util.regex.Pattern;

public class CheckUtil {

    /**
     * Example: 13812345678 matches. 12812345678 and 1381234567 do not.
     */
    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Whether mobiles is an 11-digit Chinese mobile number. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
