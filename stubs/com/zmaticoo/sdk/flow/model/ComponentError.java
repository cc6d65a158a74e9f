package com.zmaticoo.sdk.flow.model;

/**
 * Stand-in for the zMaticoo SDK: not the SDK's code, only the members this app calls.
 */
public class ComponentError {
    public static final int NO_FILL = 204;
    public static final int NOT_INITIALIZED = 100;
    public static final int NOT_READY = 300;
    private final int errorCode;
    private final String message;

    public ComponentError(int errorCode, String message) {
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
