/*
 * Immutable pair of a key and its enabled flag; the constructor takes enabled first.
 */
package app.flags;

public final class KeyFlag {
    public final String key;
    public final boolean enabled;

    public KeyFlag (final boolean enabled, final String key) {
        this.key = key;
        this.enabled = enabled;
    }
}
