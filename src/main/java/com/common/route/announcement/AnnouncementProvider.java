package com.common.route.announcement;

import android.content.Context;

/**
 * Server announcement service, found through the service locator.
 */
public interface AnnouncementProvider {
    /** The game's first scene has loaded: fetch and show the current announcement. */
    void initInGameFirstSceneLoadEnd(Context context);

    /** The screen configuration changed: re-lay out a showing announcement. */
    void onConfigChanged();
}
