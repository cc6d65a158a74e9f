/* Stand-in for Google Play services (base): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.common;

/** Google Play services is missing or unusable on the device. */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
