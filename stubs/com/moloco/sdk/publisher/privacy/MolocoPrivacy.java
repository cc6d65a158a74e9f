package com.moloco.sdk.publisher.privacy;

import com.moloco.sdk.publisher.StandInNetwork;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The user's privacy choices the SDK follows; a null choice is one the app did not give.
 */
public final class MolocoPrivacy {
    public static class PrivacySettings {
        private final Boolean isUserConsent;
        private final Boolean isAgeRestrictedUser;
        private final Boolean isDoNotSell;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
            this.isDoNotSell = isDoNotSell;
        }

        public Boolean isUserConsent() {
            return isUserConsent;
        }

        public Boolean isAgeRestrictedUser() {
            return isAgeRestrictedUser;
        }

        public Boolean isDoNotSell() {
            return isDoNotSell;
        }
    }

    private MolocoPrivacy() {
    }

    public static void setPrivacy(PrivacySettings settings) {
        put("consent", settings.isUserConsent());
        put("age_restricted", settings.isAgeRestrictedUser());
        put("do_not_sell", settings.isDoNotSell());
    }

    private static void put(String key, Boolean value) {
        if (value == null) {
            StandInNetwork.privacy.remove(key);
        } else {
            StandInNetwork.privacy.put(key, value);
        }
    }
}
