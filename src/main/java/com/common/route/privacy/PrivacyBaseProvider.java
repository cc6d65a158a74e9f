package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

/** Privacy policy and terms links, and whether user data may be collected. */
public interface PrivacyBaseProvider {

    boolean allowCollectUserInfo();

    void enableTempAlreadyAgree();

    boolean getOccasionLimitation();

    void gotoAppFilingGovWeb();

    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    boolean isAllowCollectUserInfoNorLogError();

    boolean isShowPrivacy(Context context);

    void setAppEnterBackgroundState(boolean enterBackground);
}
