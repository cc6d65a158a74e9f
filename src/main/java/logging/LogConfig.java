/*
 * Holds mutable category tag strings and a debug switch, and passes debug and warning messages to
 * the shared TimingTracker instance only while that switch is on. Each tag is computed once by
 * StringDecoder.decode when the class is first initialized, and callers may overwrite it
 * afterwards because the fields are public and non-final.
 */
package logging;

import com.common.common.StringDecoder;
import com.common.common.utils.TimingTracker;

public class LogConfig {
    // 标签定义
    public static String tagDebug = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagInfo = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagWarn = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagError = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagNetwork = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagStorage = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagCache = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagSync = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagRank = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String tagAds = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String tagDefault = StringDecoder.decode(new byte[]{}, new byte[]{});
    // 输出开关
    public static boolean debug = false;

    /**
     * 调试日志输出
     * @param str 日志内容
     */
    public static void logDebug(String str) {
        // The switch is off by default, so every message is dropped until some caller sets debug
        // to true.
        if (debug) {
            TimingTracker.getInstance().logDebug(str);
        }
    }

    /**
     * 提示日志输出
     * @param str 日志内容
     */
    public static void logWarn(String str) {
        // Uses the same gate as logDebug, so warnings are dropped too while debug is false.
        if (debug) {
            TimingTracker.getInstance().logWarn(str);
        }
    }
}
