package com.mbridge.msdk;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public final class MBridgeConstans {
    public static final int IS_SWITCH_OFF = 0;
    public static final int IS_SWITCH_ON = 1;

    private MBridgeConstans() {
    }
}
