/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.app.Activity;

/** The entry to the clients; each works for the given activity. */
public final class PlayGames {

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity, LocalPlayGames.initialized(activity));
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient(LocalPlayGames.initialized(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(LocalPlayGames.initialized(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity, LocalPlayGames.initialized(activity));
    }
}
