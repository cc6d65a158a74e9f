/* Stand-in for Google Play services (base): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.common.api;

/** The outcome of a Play services call: a status code and its message. */
public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
