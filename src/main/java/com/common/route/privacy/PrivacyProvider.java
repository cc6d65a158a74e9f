package com.common.route.privacy;

/** The privacy agreement dialog, found through the service locator. */
public interface PrivacyProvider {

    boolean isAgreePrivacy();
}
