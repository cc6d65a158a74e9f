/*
 * Firebase messaging contract: after fcmInit, isValidFCMBundle checks a Bundle, which
 * receiveMessageFromBundle then handles.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;

/**
 * Firebase Cloud Messaging (FirebaseHelper).
 */
public interface FCMProvider {

    void fcmInit();

    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);
}
