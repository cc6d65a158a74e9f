/*
 * In-app messaging contract: trigger messages by event name, switch display on or off, and
 * register a listener.
 */
package com.common.route.statistic.firebase;

/**
 * Firebase In-App Messaging (FiamHelper).
 */
public interface FIAMProvider {

    void triggerEvent(String event);

    void setInAppMsgOpenState(boolean enabled);

    void registerFIAMListener();
}
