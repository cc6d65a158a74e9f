/*
 * Holds process-wide sampling state. init stores the reporter and the enable flag, then draws once
 * whether this run is sampled at one in N, recording the time when it is. log and logMap forward
 * to the reporter and do nothing before init sets one.
 */
package sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

/**
 * 工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Sampler {

    private static Reporter reporter;
    public static boolean enabled;
    public static boolean sampled;
    public static long sampleTime;

    private static int parseRate(String rate, int defRate) {
        int result = defRate;
        if (!TextUtils.isEmpty(rate)) {
            try {
                double doubVal = Double.parseDouble(rate);
                // Rounds up, so "2.5" becomes 3; an empty or unparseable rate keeps defRate.
                result = Double.valueOf(Math.ceil(doubVal)).intValue();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static void log(String value) {
        if (null != reporter) {
            reporter.logEvent("cmwm-", value);
        }
    }

    public static void init(boolean enable, String rate, Reporter reporter) {
        Sampler.enabled = enable;
        Sampler.reporter = reporter;
        log("初始化CMWorkManager, samplingRate:" + rate);
        boolean result = shouldSample(rate);
        if (result) {
            //采样成功记录采样时的时间
            sampleTime = System.currentTimeMillis();
            log("命中采样率");
        }
        sampled = result;
    }


    private static boolean shouldSample(String rate) {
        int intRate = parseRate(rate, 0);
        if (intRate <= 0) {
            return false;
        }
        Random random = new Random();
        // nextInt(N) gives 0 to N-1, so the chance is 1/N. A rate of 4 samples one run in four, a
        // rate of 1 always samples, and 0 or below never does.
        int value = random.nextInt(intRate);
        return value == 0;
    }


    public static void logMap(HashMap<String, Object> cache) {
        if (null != reporter) {
            reporter.logMap(cache);
        }
    }
}
