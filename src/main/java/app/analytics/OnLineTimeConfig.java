/*
 * Holds one shared table of 30 online-time thresholds. Each entry pairs a minute count with a
 * level number, and the levels run from 1 to 30 in rising order of minutes. The list is built on
 * the first getLevels call, and the same instance is returned after that, so every caller sees
 * edits made by any other caller.
 */
package app.analytics;

import java.util.ArrayList;

public class OnLineTimeConfig {
    private static final OnLineTimeConfig instance = new OnLineTimeConfig();
    private ArrayList<TimeLevel> levels;

    public static OnLineTimeConfig getInstance() {
        return instance;
    }

    /**
     * 游戏在线时长档位配置，单位为分钟，共30档
     */
    public ArrayList<TimeLevel> getLevels() {
        // Returns the cached list as it is, so clearing or editing it changes what later callers
        // get.
        if (levels != null) {
            return levels;
        }
        // The capacity of 30 matches the entries added below. For example, 1 minute (60 s) is
        // level 1, 5 minutes (300 s) is level 2 and 30000 minutes is level 30.
        levels = new ArrayList<>(30);
        levels.add(new TimeLevel(1, 1));
        levels.add(new TimeLevel(5, 2));
        levels.add(new TimeLevel(10, 3));
        levels.add(new TimeLevel(15, 4));
        levels.add(new TimeLevel(20, 5));
        levels.add(new TimeLevel(30, 6));
        levels.add(new TimeLevel(40, 7));
        levels.add(new TimeLevel(60, 8));
        levels.add(new TimeLevel(120, 9));
        levels.add(new TimeLevel(300, 10));
        levels.add(new TimeLevel(600, 11));
        levels.add(new TimeLevel(900, 12));
        levels.add(new TimeLevel(1200, 13));
        levels.add(new TimeLevel(1500, 14));
        levels.add(new TimeLevel(1800, 15));
        levels.add(new TimeLevel(2400, 16));
        levels.add(new TimeLevel(3000, 17));
        levels.add(new TimeLevel(3600, 18));
        levels.add(new TimeLevel(4200, 19));
        levels.add(new TimeLevel(5400, 20));
        levels.add(new TimeLevel(6600, 21));
        levels.add(new TimeLevel(7800, 22));
        levels.add(new TimeLevel(9000, 23));
        levels.add(new TimeLevel(12000, 24));
        levels.add(new TimeLevel(15000, 25));
        levels.add(new TimeLevel(18000, 26));
        levels.add(new TimeLevel(21000, 27));
        levels.add(new TimeLevel(24000, 28));
        levels.add(new TimeLevel(27000, 29));
        levels.add(new TimeLevel(30000, 30));
        return levels;
    }
}
