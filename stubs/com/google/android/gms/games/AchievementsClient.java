/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public final class AchievementsClient {

    private final LocalPlayGames games;

    AchievementsClient(LocalPlayGames games) {
        this.games = games;
    }

    /** Signed in only. */
    public void unlock(String achievementId) {
        if (games.signedIn && achievementId != null) {
            games.unlocked.add(achievementId);
        }
    }

    /** Adds steps to an incremental achievement (signed in, numSteps above 0). */
    public void increment(String achievementId, int numSteps) {
        if (games.signedIn && achievementId != null && numSteps > 0) {
            games.steps.merge(achievementId, numSteps, Integer::sum);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        if (!games.signedIn) {
            return LocalPlayGames.failed(LocalPlayGames.SIGN_IN_REQUIRED, "sign in required");
        }
        Bundle steps = new Bundle();
        for (Map.Entry<String, Integer> e : games.steps.entrySet()) {
            steps.putInt(e.getKey(), e.getValue());
        }
        return LocalPlayGames.done(new Intent(LocalPlayGames.ACTION_SHOW_ACHIEVEMENTS).setPackage(LocalPlayGames.PLAY_GAMES_PACKAGE)
                .putExtra("unlocked", games.unlocked.toArray(new String[0]))
                .putExtra("steps", steps));
    }
}
