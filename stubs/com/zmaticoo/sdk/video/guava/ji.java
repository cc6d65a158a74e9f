/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.guava;

/** One media extractor; d() makes the set its factory hands out. */
public final class ji implements za {
    public static za[] d() {
        return new za[]{new ji()};
    }
}
