/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.base.common.view;

/** An ad view. */
public interface a_2 {
}
