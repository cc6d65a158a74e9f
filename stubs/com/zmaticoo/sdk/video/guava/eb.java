/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.guava;

import android.net.Uri;

import java.util.Map;

/** Makes the extractors for a media stream. */
public interface eb {
    int lCv = 0;

    za[] a(Uri uri, Map responseHeaders);

    za[] b();
}
