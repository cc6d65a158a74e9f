package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 * The errors of a media stream download.
 */
public final class StreamErrors {
    private StreamErrors() {
    }

    public static final class DownloadError {
        private DownloadError() {
        }

        /** The download of a stream failed. */
        public static class StreamFailure {
            private final String reason;

            public StreamFailure(String reason) {
                this.reason = reason;
            }

            public String getReason() {
                return reason;
            }
        }
    }
}
