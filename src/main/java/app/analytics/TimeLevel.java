/*
 * Immutable pair of an online-time threshold in minutes and the level number reported once that
 * threshold is crossed.
 */
package app.analytics;

public class TimeLevel {
    private final int minutes;
    private final int level;

    public TimeLevel(int minutes, int level) {
        this.minutes = minutes;
        this.level = level;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getLevel() {
        return level;
    }
}
