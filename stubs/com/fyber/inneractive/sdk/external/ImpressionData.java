package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for the DT Exchange (Fyber Marketplace) SDK: not the SDK's code, only the members this app
 * calls.
 */
public class ImpressionData {
    private final String creativeId;

    public ImpressionData(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
