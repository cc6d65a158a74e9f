/* Stand-in for Google Play Games services v2: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The stand-in's Play Games, kept in memory for the app's process: one fixed local player, whether
 * it is signed in, its best score per leaderboard, its unlocked achievements and their steps.
 */
final class LocalPlayGames {

    static final String PLAY_GAMES_PACKAGE = "com.google.android.play.games";
    /** The Play Games screens: one leaderboard (extras leaderboard_id, time_span, score when kept), the achievements (extras unlocked String[], steps Bundle id -> int). */
    static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    static final int SIGN_IN_REQUIRED = 4;
    static final int NETWORK_ERROR = 7;
    static final int DEVELOPER_ERROR = 10;

    private static Context owner;
    private static LocalPlayGames current;

    final Player player = new Player("local_player_1", "Local Player");
    boolean initialized;
    boolean signedIn;
    final Map<String, Long> scores = new HashMap<>();
    final TreeSet<String> unlocked = new TreeSet<>();
    final TreeMap<String, Integer> steps = new TreeMap<>();

    private LocalPlayGames() {
    }

    /** The state of this app's process: a new Application (a new process) starts signed out. */
    static synchronized LocalPlayGames of(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || owner != app) {
            owner = app;
            current = new LocalPlayGames();
        }
        return current;
    }

    /** The state for a client call: PlayGamesSdk.initialize must have been called. */
    static LocalPlayGames initialized(Context context) {
        LocalPlayGames games = of(context);
        if (!games.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
        return games;
    }

    static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    static <T> Task<T> failed(int statusCode, String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(statusCode, message)));
        return source.getTask();
    }
}
