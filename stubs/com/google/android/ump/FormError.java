/* Stand-in for Google UMP (com.google.android.ump): not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.ump;

/** Why a consent request or form failed. */
public class FormError {
    static final int INTERNAL_ERROR = 1;
    static final int INTERNET_ERROR = 2;
    static final int INVALID_OPERATION = 3;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
