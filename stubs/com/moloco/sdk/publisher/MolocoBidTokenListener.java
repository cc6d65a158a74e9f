package com.moloco.sdk.publisher;

/**
 * Stand-in for the Moloco SDK: not the SDK's code, only the members this app calls.
 */
public interface MolocoBidTokenListener {
    /** errorType is null when token is a valid bid token. */
    void onBidTokenResult(String token, MolocoAdError.ErrorType errorType);
}
