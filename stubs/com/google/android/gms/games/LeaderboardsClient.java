/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class LeaderboardsClient {

    private final LocalPlayGames games;

    LeaderboardsClient(LocalPlayGames games) {
        this.games = games;
    }

    /** Keeps the player's best score of the leaderboard (signed in only). */
    public void submitScore(String leaderboardId, long score) {
        if (games.signedIn && leaderboardId != null) {
            games.scores.merge(leaderboardId, score, Math::max);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan) {
        if (!games.signedIn) {
            return LocalPlayGames.failed(LocalPlayGames.SIGN_IN_REQUIRED, "sign in required");
        }
        if (leaderboardId == null) {
            return LocalPlayGames.failed(LocalPlayGames.DEVELOPER_ERROR, "no leaderboard id");
        }
        Intent intent = new Intent(LocalPlayGames.ACTION_SHOW_LEADERBOARD).setPackage(LocalPlayGames.PLAY_GAMES_PACKAGE)
                .putExtra("leaderboard_id", leaderboardId)
                .putExtra("time_span", timeSpan);
        Long score = games.scores.get(leaderboardId);
        if (score != null) {
            intent.putExtra("score", score.longValue());
        }
        return LocalPlayGames.done(intent);
    }
}
