package promo;

import android.content.Context;
import android.content.Intent;

import com.common.common.utils.AppLog;

/** Opens the user-feedback screen. */
public final class PromoHelper {
    private static final String FEEDBACK_ACTIVITY = "com.common.activity.FeedbackActivity";

    private PromoHelper() {
    }

    public static void show(Context context) {
        Intent intent = new Intent().setClassName(context, FEEDBACK_ACTIVITY);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AppLog.warn("COM-PromoHelper", "feedback screen not declared");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
