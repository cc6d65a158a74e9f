/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.video.guava;

/** A player whose listener can be set and cleared. */
public interface i9 {
    void a(k9 listener);

    void b(k9 listener);
}
