/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    /** Must come before any PlayGames client is asked for. */
    public static void initialize(Context context) {
        LocalPlayGames.of(context).initialized = true;
    }
}
