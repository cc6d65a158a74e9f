/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.exo;

/** A DRM listener. */
public interface h1 {
}
