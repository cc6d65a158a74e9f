package com.vungle.ads;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 */
public abstract class BaseAd {
    protected String creativeId = "";

    public String getCreativeId() {
        return creativeId;
    }
}
