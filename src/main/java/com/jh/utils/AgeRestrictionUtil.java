package com.jh.utils;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * The user's answer to the age dialog, as the ad networks need it: "1" = adult, "2" = child
 * (under 13); other values mean no answer yet.
 */
public class AgeRestrictionUtil {
    private static final String KEY_AGE = "IS_AGE_ABOVE_13";

    private static String ageValue() {
        return SharedPreferencesUtil.getInstance().getString(KEY_AGE, "0");
    }

    /** True once the user has answered the age dialog. */
    public static boolean canReturnAge() {
        String age = ageValue();
        return "1".equals(age) || "2".equals(age);
    }

    public static boolean isAgeRestrictedUser() {
        return "2".equals(ageValue());
    }
}
