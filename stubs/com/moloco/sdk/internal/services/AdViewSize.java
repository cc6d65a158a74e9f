package com.moloco.sdk.internal.services;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The size of an ad view, in px.
 */
public class AdViewSize {
    private final int width;
    private final int height;

    public AdViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
