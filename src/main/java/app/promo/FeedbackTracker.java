package app.promo;

import android.text.TextUtils;

import app.analytics.StatisticHelper2;

import java.util.HashMap;

/**
 * Tracks each feedback the server accepted, with the name of the game log sent for it if any.
 */
public class FeedbackTracker {

    public static void onFeedbackSubmitted(String gameLogFileName) {
        HashMap<String, Object> info = new HashMap<>(2);
        if (!TextUtils.isEmpty(gameLogFileName)) {
            info.put("logfile", gameLogFileName);
        }
        StatisticHelper2.trackEvent("feedback_submit", info);
    }
}
