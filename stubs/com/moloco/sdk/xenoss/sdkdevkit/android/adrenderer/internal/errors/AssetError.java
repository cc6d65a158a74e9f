package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * Why an asset of an ad could not be prepared (the app's code only holds it).
 */
public class AssetError {
}
