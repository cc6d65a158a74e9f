package com.common.common.store;

import android.content.Context;

/** What the stores need from the app. */
public interface StoreConfig {
    Context getContext();

    boolean isDebugMode();

    void log(String tag, String logContent);
}
