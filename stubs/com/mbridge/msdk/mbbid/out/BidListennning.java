package com.mbridge.msdk.mbbid.out;

/**
 * Stand-in for the Mintegral SDK: not the SDK's code, only the members this app calls.
 */
public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
