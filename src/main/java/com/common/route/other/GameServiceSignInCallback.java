package com.common.route.other;

/** The result of a game-service sign-in. */
public interface GameServiceSignInCallback {

    /** @param userInfo the signed-in user as JSON */
    void onSignInSuccess(String userInfo);

    /** @param code 1001 not installed, 1002 player load failed, 1003 sign-in failed, 1004 cancel limit reached, 1005 user cancelled */
    void onSignInFailed(int code, String message);
}
