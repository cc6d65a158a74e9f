/*
 * Static log settings: a tag, a minimum level and an enabled flag; enable lowers the level to
 * DEBUG, disable raises it to ASSERT.
 */
package app.util3;

import android.util.Log;

public class ConfigSwitch {

    private static int level = Log.INFO;
    private static String tag = "";
    private static boolean enabled;

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void disable() {
        enabled = false;
        setLevel(Log.ASSERT);
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void enable() {
        enabled = true;
        setLevel(Log.DEBUG);
    }
}
