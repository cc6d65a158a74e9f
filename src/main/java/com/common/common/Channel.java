package com.common.common;

/** Store channel names as the channel settings hold them. */
public final class Channel {
    public static final String OPPO = "oppo";
    public static final String GOOGLE = "google";
    public static final String AMAZON = "amazon";
    public static final String SAMSUNG = "samsung";

    private Channel() {
    }
}
