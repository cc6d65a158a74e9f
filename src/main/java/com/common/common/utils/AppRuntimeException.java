package com.common.common.utils;

/** An unchecked failure of the app's own code. */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
