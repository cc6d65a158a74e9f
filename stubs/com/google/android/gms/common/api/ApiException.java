/* Stand-in for Google Play services (base): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.common.api;

/** A Play services call failed with the given status. */
public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
