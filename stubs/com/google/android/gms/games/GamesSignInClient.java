/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GamesSignInClient {

    private final Activity activity;
    private final LocalPlayGames games;

    GamesSignInClient(Activity activity, LocalPlayGames games) {
        this.activity = activity;
        this.games = games;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return LocalPlayGames.done(new AuthenticationResult(games.signedIn));
    }

    /**
     * Asks the user to sign in the local player (a dialog on the activity); the result tells
     * whether they did. Fails with NETWORK_ERROR (7) offline. Call on the main thread.
     */
    public Task<AuthenticationResult> signIn() {
        if (games.signedIn) {
            return isAuthenticated();
        }
        if (!LocalPlayGames.online(activity)) {
            return LocalPlayGames.failed(LocalPlayGames.NETWORK_ERROR, "network error");
        }
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        new AlertDialog.Builder(activity)
                .setTitle("Play Games")
                .setMessage("Sign in as " + games.player.getDisplayName() + "?")
                .setPositiveButton("Sign in", (dialog, which) -> games.signedIn = true)
                .setNegativeButton("Cancel", null)
                .setOnDismissListener(dialog -> {
                    if (!source.getTask().isComplete()) {
                        source.setResult(new AuthenticationResult(games.signedIn));
                    }
                })
                .show();
        return source.getTask();
    }
}
