/* Stand-in for the zMaticoo SDK: not the SDK's code, only what the app's copies of its helpers name. */
package com.zmaticoo.sdk.base.network;

/** A response of the ad server. */
public class AdResponse {
}
