package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (ironSource) SDK: not the SDK's code, only the members this app calls.
 */
public class LevelPlayAdError {
    private final String adUnitId;
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, int errorCode, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return adUnitId + " " + errorCode + " " + errorMessage;
    }
}
