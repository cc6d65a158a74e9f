/*
 * Starts the feedback screen from any Context.
 */
package promo;

import android.content.Context;
import android.content.Intent;

import com.common.activity.FeedbackActivity;

/** Opens the user-feedback screen. */
public final class PromoHelper {

    private PromoHelper() {
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // Without a new task, starting from a non-activity context such as the application would
        // fail.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
