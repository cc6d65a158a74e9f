/*
 * Stores the largest level ever passed to onRunLevel in shared preferences under
 * app_run_level_max; lower or equal levels leave it unchanged.
 */
package tracking;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Keeps the highest online-time level the user has reached.
 */
public class RunLevelTracker {
    private static final RunLevelTracker INSTANCE = new RunLevelTracker();

    public static RunLevelTracker getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized keeps the read, compare and write together, so two concurrent calls cannot lose
     * the higher level.
     */
    public synchronized void onRunLevel(int level) {
        if (level > SharedPreferencesUtil.getInstance().getInt("app_run_level_max", 0)) {
            SharedPreferencesUtil.getInstance().setInt("app_run_level_max", level);
        }
    }
}
