package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * A parsed VAST ad (the app's code only holds it).
 */
public class VastAd {
}
