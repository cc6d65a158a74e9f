package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: not the SDK's code, only the members this app calls.
 * An error of a load or a show.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
