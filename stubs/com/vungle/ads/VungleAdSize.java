package com.vungle.ads;

/**
 * Stand-in for the Vungle (Liftoff) SDK: not the SDK's code, only the members this app calls.
 * The size of a banner, in dp (the BANNER size is 320 x 50).
 */
public final class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(50);

    private final int height;

    private VungleAdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
