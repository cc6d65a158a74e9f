/*
 * Android view helpers: shows or hides system bars on a decor view by API level, and formats
 * millisecond durations and progress ratios for display.
 */
package app.util;

import android.os.Build;
import android.view.View;

public class UiUtils {

    /**
     * Read once at class load and compared with API levels 19 and 16 below.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    public static void setSystemUiHidden(View decorView, boolean isForceShow) {

        if (decorView == null) return;

        if (isForceShow) {

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        } else {

            // API 19 and up lays content behind the bars and hides status and navigation bars in
            // immersive mode; 16 to 18 hides the status bar and dims; older levels only dim.
            if (sdkVersion >= 19) {

                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

            } else if (sdkVersion >= 16) {

                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

            } else {

                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            }

        }

    }

    public static String formatDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        // Minutes are not capped at 60, while seconds are the remainder within the minute; 754000
        // ms gives 12 minutes and 34 seconds, printed as 12:34.
        long minis = duration / (1000 * 60);//分
        long seconds = duration % 3600000 % 60000 / 1000;// 秒

        // Values under 10 get a leading zero, and zero or a negative value prints as 00.
        if (minis >= 10) {
            sb.append(minis);
        } else if (minis > 0) {
            sb.append(0);
            sb.append(minis);
        } else {
            sb.append(0);
            sb.append(0);
        }
        sb.append(":");
        if (seconds >= 10) {
            sb.append(seconds);
        } else if (seconds > 0) {
            sb.append(0);
            sb.append(seconds);
        } else {
            sb.append(0);
            sb.append(0);
        }
        return sb.toString();

    }

    public static int percent(long progress, long total) {
        int pro = 0;
        if (total > 0) {
            // For 250 of 1000 the result is 25 after truncation; a total of zero or less yields 0,
            // and progress beyond total is clamped to 100.
            Double d = progress * 1.0 / total;
            Double dd = d * 100;
            pro = dd.intValue();
        }
        int result = Math.max(0, pro);
        result = Math.min(result, 100);
        return result;
    }

}
