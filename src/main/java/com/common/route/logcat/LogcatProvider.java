package com.common.route.logcat;

/**
 * Shows or hides an on-screen log view.
 */
public interface LogcatProvider {

    void showLogcatView();

    void hideLogcatView();
}
