/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.flow.components.endcard;

/** The bridge an end card talks through. */
public interface e_2 {
}
