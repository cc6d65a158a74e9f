/*
 * Implements GoogleGameServiceProvider by forwarding each call, with its arguments unchanged, to
 * the GoogleGameService singleton. As a result, any number of delegate objects share one sign-in
 * state, one user and one set of clients. The delegate holds no state itself, and the singleton's
 * order rules still apply: init must reach it before the other calls do anything useful.
 */
package gameservice;

import android.app.Activity;
import android.content.Intent;

import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleGameServiceProvider;

public class GoogleGameServiceDelegate implements GoogleGameServiceProvider {
    @Override
    public int getAccountStatus() {
        return GoogleGameService.getInstance().getAccountStatus();
    }

    @Override
    public boolean getShowAchievementsEntrance() {
        return GoogleGameService.getInstance().getShowAchievementsEntrance();
    }

    @Override
    public String getUserInfo() {
        return GoogleGameService.getInstance().getUserInfo();
    }

    @Override
    public void init(Activity activity) {
        // Creates the singleton on first use and stores the activity on it. Later calls through
        // any delegate use that activity.
        GoogleGameService.getInstance().init(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleGameService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        GoogleGameService.getInstance().onResume();
    }

    @Override
    public void showAchievements() {
        GoogleGameService.getInstance().showAchievements();
    }

    @Override
    public void showLeaderboards(String gameId, int leaderboardType) {
        GoogleGameService.getInstance().showLeaderboards(gameId, leaderboardType);
    }

    @Override
    public void signIn(GameServiceSignInCallback gameServiceSignInCallback) {
        // The callback replaces any callback passed earlier through any delegate, because it is
        // stored on the shared singleton.
        GoogleGameService.getInstance().signIn(gameServiceSignInCallback);
    }

    @Override
    public void signOut() {
        GoogleGameService.getInstance().signOut();
    }

    @Override
    public void unlockAchievements(int type, String achievementId, int value) {
        GoogleGameService.getInstance().unlockAchievements(type, achievementId, value);
    }

    @Override
    public void updateScore(String gameId, int value) {
        GoogleGameService.getInstance().updateScore(gameId, value);
    }

}
