package app.promo;

import android.content.Intent;
import android.text.TextUtils;

/**
 * The launcher of the feedback screen: the intent that opened it may carry extra info to send
 * along and a launcher type (a tag of the game's), which the game gets back when the feedback is done.
 */
public class LauncherHelper {

    static final String EXTRA_INFO = "extra";

    public static void handleIntent(Intent intent) {
        String value = intent == null ? null : intent.getStringExtra(EXTRA_INFO);
        ExtraInfoProvider.extra = value == null ? "" : value;
    }

    /** Tells the game (feedbackOverCallback) that the feedback it opened with this tag is done. */
    public static void recordLauncherType(Intent intent, String launcherType) {
        if (!TextUtils.isEmpty(launcherType)) {
            sdk.AppContext.getInstance().notifyFeedbackOver(launcherType);
        }
    }
}
