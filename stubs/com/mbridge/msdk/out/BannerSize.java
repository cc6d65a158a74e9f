package com.mbridge.msdk.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 * A banner's size type and its width and height.
 */
public class BannerSize {
    final int type;
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
