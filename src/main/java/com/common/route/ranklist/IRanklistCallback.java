package com.common.route.ranklist;

/** Receives a rank-list answer: a code (RankListProviderImpl's CODE_*) and the server's JSON result. */
public interface IRanklistCallback {
    void onResult(int code, String result);
}
