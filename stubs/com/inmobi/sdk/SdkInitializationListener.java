package com.inmobi.sdk;

/**
 * Stand-in for the InMobi SDK: not the SDK's code, only the members this app calls.
 */
public interface SdkInitializationListener {
    /** error is null when the SDK started. */
    void onInitializationComplete(Error error);
}
