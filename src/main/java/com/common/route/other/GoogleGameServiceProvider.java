package com.common.route.other;

import android.app.Activity;
import android.content.Intent;

/** The game service (sign-in, leaderboards, achievements), found through the service locator. */
public interface GoogleGameServiceProvider {

    /** 0 not signed in, 1 signed in, 2 sign-in failed. */
    int getAccountStatus();

    boolean getShowAchievementsEntrance();

    /** The signed-in user as JSON; "" before sign-in. */
    String getUserInfo();

    void init(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void showAchievements();

    void showLeaderboards(String gameId, int leaderboardType);

    void signIn(GameServiceSignInCallback callback);

    void signOut();

    /** type 0 unlocks at once, type 1 adds the increment. */
    void unlockAchievements(int type, String achievementId, int increment);

    void updateScore(String gameId, int value);
}
