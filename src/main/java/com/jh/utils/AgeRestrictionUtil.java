package com.jh.utils;

import com.common.route.age.AgeProvider;

import locator.ServiceLocator;

/**
 * The user's answer to the age dialog, as the ad networks need it: "1" = adult, "2" = child
 * (under 13); other values mean no answer yet.
 */
public class AgeRestrictionUtil {
    private static String ageValue() {
        AgeProvider age = ServiceLocator.getInstance().getProvider(AgeProvider.class);
        return age == null ? "0" : age.getAgeValue();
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
