/*
 * Turns the time since a stored start point, plus a millisecond offset, into text in the chosen
 * unit. Results outside zero to one day, and any exception, give "0".
 */
package com.common.newstatistic;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ElapsedTime {

    private long startTime;
    private long offsetMillis;
    private TimeUnit unit;

    String format() {
        long duration = SystemClock.elapsedRealtime() - startTime + offsetMillis;
        try {
            // The upper bound is 86,400,000 ms, one day; a negative duration (an offset larger
            // than the time elapsed) or a longer one is reported as "0".
            if (duration < 0 || duration > 1000 * 60 * 60 * 24) {
                return String.valueOf(0);
            }
            float f = duration;
            // A null or other unit matches no branch, so the value stays in milliseconds.
            if (unit == TimeUnit.MILLISECONDS) {
                // 毫秒无需换算
            } else if (unit == TimeUnit.SECONDS) {
                f = duration / 1000f;

            } else if (unit == TimeUnit.MINUTES) {
                // Example: 90,000 ms gives 90 seconds, then 1.5 minutes, printed as "1.500".
                f = (duration / 1000f) / 60f;

            } else if (unit == TimeUnit.HOURS) {
                f = ((duration / 1000f) / 60f) / 60f;
            }
            return f < 0 ? String.valueOf(0) : String.format(Locale.CHINA, "%.3f", f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(0);
    }


}
