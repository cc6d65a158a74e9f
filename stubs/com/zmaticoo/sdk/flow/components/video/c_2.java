/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.flow.components.video;

/** A video component. */
public interface c_2 {
}
