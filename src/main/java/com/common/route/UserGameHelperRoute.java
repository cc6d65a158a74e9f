package com.common.route;

import sdk.AppContext;

/**
 * Route from the SDK side to the game: hands the online-config load state and the UATT config
 * to the game callback bridge.
 */
public class UserGameHelperRoute {

    private static final UserGameHelperRoute INSTANCE = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return INSTANCE;
    }

    /** 0 failed, 1 fetched, 2 unchanged since the cached config. */
    public void onlineParamLoadStateCallBack(int state) {
        AppContext.getInstance().notifyOnlineParamLoadState(state);
    }

    public void uattCallback(String config) {
        AppContext.getInstance().notifyUattResult(config);
    }
}
