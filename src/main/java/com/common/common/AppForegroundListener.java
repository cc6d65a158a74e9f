package com.common.common;

/** Told when the whole app moves to the foreground or the background. */
public interface AppForegroundListener {
    void onAppEnterForeground();

    void onAppEnterBackground();
}
