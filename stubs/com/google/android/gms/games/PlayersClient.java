/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public final class PlayersClient {

    private final Context context;
    private final LocalPlayGames games;

    PlayersClient(Context context, LocalPlayGames games) {
        this.context = context;
        this.games = games;
    }

    /** The signed-in player; fails with SIGN_IN_REQUIRED (4) when signed out, NETWORK_ERROR (7) offline. */
    public Task<Player> getCurrentPlayer() {
        if (!games.signedIn) {
            return LocalPlayGames.failed(LocalPlayGames.SIGN_IN_REQUIRED, "sign in required");
        }
        if (!LocalPlayGames.online(context)) {
            return LocalPlayGames.failed(LocalPlayGames.NETWORK_ERROR, "network error");
        }
        return LocalPlayGames.done(games.player);
    }
}
