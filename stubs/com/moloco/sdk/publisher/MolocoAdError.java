package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 */
public class MolocoAdError {
    public enum ErrorType {
        SDK_INIT_ERROR(1000, "sdk not initialized"),
        AD_LOAD_FAILED(2000, "ad load failed"),
        AD_LOAD_BID_FAILED_TO_PARSE(2001, "bid response not parsed"),
        AD_SHOW_ERROR(3000, "ad show failed");

        private final int errorCode;
        private final String description;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    /** Why no ad object was made. */
    public enum AdCreateError { SDK_INIT_WAS_NOT_COMPLETED_SUCCESSFULLY, INVALID_AD_UNIT_ID }

    private final ErrorType errorType;
    private final String description;

    public MolocoAdError(ErrorType errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }
}
