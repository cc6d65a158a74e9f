/*
 * Immutable pairing of a name with a time value in milliseconds.
 */
package scheduling;

public final class TimedKey {
    public final String name;
    public final long timeMillis;

    public TimedKey(String name, long timeMillis) {
        this.name = name;
        this.timeMillis = timeMillis;
    }
}
