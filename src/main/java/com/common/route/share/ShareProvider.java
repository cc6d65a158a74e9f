package com.common.route.share;

/** Shares the app, found through the service locator. */
public interface ShareProvider {

    void init();

    void shareApp(int shareType, String title, String desc, String url, String[] pics, int extra);

    void shareApp(int shareType, String title, String desc, String url, String[] pics);
}
