package com.bytedance.sdk.openadsdk.api.init;

/**
 * Stand-in for the Pangle SDK: not the SDK's code, only the members this app calls.
 * The settings the SDK starts with.
 */
public class PAGConfig {
    /** No GDPR consent set. */
    public static final int GDPR_UNSET = -1;
    final String appId;
    final int gdprConsent;
    final String userData;
    final String adxId;

    private PAGConfig(Builder builder) {
        appId = builder.appId;
        gdprConsent = builder.gdprConsent;
        userData = builder.userData;
        adxId = builder.adxId;
    }

    public static class Builder {
        private String appId;
        private int gdprConsent = GDPR_UNSET;
        private String userData = "";
        private String adxId = "";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** The stand-in always runs in the app's process. */
        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /** 1: the user consents, 0: the user does not. */
        public Builder setGDPRConsent(int consent) {
            this.gdprConsent = consent;
            return this;
        }

        public Builder setUserData(String userData) {
            this.userData = userData;
            return this;
        }

        public Builder setAdxId(String adxId) {
            this.adxId = adxId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(this);
        }
    }
}
