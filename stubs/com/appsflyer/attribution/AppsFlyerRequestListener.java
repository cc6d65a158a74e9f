/* Stand-in for the AppsFlyer SDK: not the SDK's code, only the members this app calls, written from its callers. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
