package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
