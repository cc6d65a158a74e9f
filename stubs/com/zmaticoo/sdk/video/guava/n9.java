/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.guava;

/** A player state; a is the shared one. */
public final class n9 {
    public static final n9 a = new n9();
}
