/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.guava;

/** One media extractor; a() makes the set its factory hands out. */
public final class ft implements za {
    public static za[] a() {
        return new za[]{new ft()};
    }
}
