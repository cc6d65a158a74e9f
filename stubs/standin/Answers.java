/* Part of the ad networks' stand-ins (not any SDK's code): how the networks behind them answer. */
package standin;

import android.os.Handler;
import android.os.Looper;

public final class Answers {
    /** The time a stand-in network takes to answer a request. */
    private static final long ANSWER_DELAY_MS = 50;

    private Answers() {
    }

    /** Runs the network's answer to a request shortly after it is made, on the main thread. */
    public static void answer(Runnable answer) {
        later(answer, ANSWER_DELAY_MS);
    }

    public static void later(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
