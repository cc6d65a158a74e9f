package com.vungle.ads;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 */
public final class VunglePrivacySettings {
    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        StandInNetwork.privacy.put("gdpr", optIn);
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        StandInNetwork.privacy.put("coppa", isUserCoppa);
    }
}
