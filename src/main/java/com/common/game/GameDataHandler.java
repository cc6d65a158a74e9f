package com.common.game;

import sdk.AppContext;

/**
 * Hands the account flows' results (login, logout, user data) and picked files to the game, as
 * the numbered callbacks of {@link AppContext}.
 */
public final class GameDataHandler {

    private GameDataHandler() {
    }

    // Login with the SDK's own UI (callbacks 1, 3, 5, 6, 8).

    public static void notifyLoginStateWithUi(int state) {
        AppContext.getInstance().notifyServerLoginResult(state, "");
    }

    public static void notifyLoginFailedWithUi(int type, String code) {
        AppContext.getInstance().notifyServerLoginResult(type, code);
    }

    public static void notifyResetWithUi() {
        AppContext.getInstance().notifyServerLoginStateInvalid();
    }

    public static void notifyLogoutWithUi() {
        AppContext.getInstance().notifyServerLoginStateExit();
    }

    /** The account was cancelled (deleted). */
    public static void notifyLoginTimeout() {
        AppContext.getInstance().notifyServerLoginUserOver();
    }

    /** The user center was closed. */
    public static void notifyStart() {
        AppContext.getInstance().notifyServerLoginUserCenterClose();
    }

    // Login without UI (callbacks 2, 4, 7).

    public static void notifyLoginState(String state) {
        AppContext.getInstance().notifyServerNoUiLogin(state, "");
    }

    public static void notifyLoginFailed(String state, String code) {
        AppContext.getInstance().notifyServerNoUiLogin(state, code);
    }

    public static void notifyReset() {
        AppContext.getInstance().notifyServerNoUiLoginTokenInvalid();
    }

    public static void notifyLogout() {
        AppContext.getInstance().notifyServerNoUiLoginAccountExit();
    }

    /** Went offline after an auto login: the login state is invalid and the game may log in again. */
    public static void notifyLogoutRetry() {
        AppContext.getInstance().notifyServerLoginStateInvalid();
    }

    // Game data of the server login (callbacks 9, 10).

    public static void notifyDocMessage(int code, String key) {
        AppContext.getInstance().notifyServerLoginUploadData(code, key);
    }

    public static void notifyDocResult(int code, String key, String value) {
        AppContext.getInstance().notifyServerLoginGetData(code, key, value);
    }

    // The older login flow (callbacks 11, 13, 14).

    public static void reportLoginResult(int code, String userInfo) {
        AppContext.getInstance().notifyLogin(code, userInfo);
    }

    public static void reportStatus(int code, String key) {
        AppContext.getInstance().notifyLoginUploadUserData(code, key);
    }

    public static void reportResult(int code, String key, String info) {
        AppContext.getInstance().notifyLoginGetUserData(code, key, info);
    }

    /** A file the user picked (callback 81). */
    public static void handleFile(String path) {
        AppContext.getInstance().notifyServerServerFileSelector(path);
    }

    /** Whether the consent check places the user in the EEA (or somewhere unknown) (callback 91). */
    public static void setInEur(boolean inEur) {
        AppContext.getInstance().notifyRequestLocationInEeaOrUnknown(inEur);
    }
}
