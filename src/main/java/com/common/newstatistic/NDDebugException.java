package com.common.newstatistic;

/**
 * Raised in the debug modes when the SDK is used the wrong way.
 */
public class NDDebugException extends RuntimeException {
    public NDDebugException(String message) {
        super(message);
    }
}
