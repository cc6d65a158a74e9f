package com.common.common.utils;

import com.common.common.AppConfig;

/**
 * Sets up the common library once the build settings (AppConfig) are known: the log switches.
 */
public class LibraryInitializer {

    public static void init() {
        AppLog.debugEnabled = AppConfig.debug || AppConfig.debugLogging;
        AppLog.isDebug = AppLog.debugEnabled;
    }
}
