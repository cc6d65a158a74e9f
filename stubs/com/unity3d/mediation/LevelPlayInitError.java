package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 */
public class LevelPlayInitError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMessage;
    }
}
