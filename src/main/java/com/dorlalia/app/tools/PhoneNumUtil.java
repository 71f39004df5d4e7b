package com.dorlalia.app.tools;

import android.text.TextUtils;

/**
 * Mainland China mobile numbers: 11 digits, "1" then 3-9.
 */
public class PhoneNumUtil {

    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Masks the middle four digits: 13812345678 gives 138****5678.
     */
    public static String replacMobile(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return mobile;
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
