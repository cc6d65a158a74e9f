package com.common.common.helper;

import com.common.common.utils.AppLog;

/**
 * What the ads side learns from the game's statistics events: the last event, the game entered
 * and the mode/level being played.
 */
public final class AdsManagerHelper {
    private static final String TAG = "COM-AdsManagerHelper";
    private static final AdsManagerHelper INSTANCE = new AdsManagerHelper();

    private volatile String lastEvent;
    private volatile String gameName;
    private volatile String modeLevel;

    private AdsManagerHelper() {
    }

    public static AdsManagerHelper getInstance() {
        return INSTANCE;
    }

    public void onNewEvent(String eventName) {
        lastEvent = eventName;
    }

    public void onEnterGame(String gameName) {
        this.gameName = gameName;
        AppLog.debug(TAG, "onEnterGame " + gameName);
    }

    public void modeLevel(String eventName, String modeLevel) {
        this.modeLevel = modeLevel;
        AppLog.debug(TAG, eventName + " mode_level " + modeLevel);
    }
}
