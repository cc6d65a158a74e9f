/*
 * Creates a java.util.StringJoiner with the given delimiter, prefix and suffix.
 */
package app.util2;

import java.util.StringJoiner;

public final class JoinerFactory {
    public static StringJoiner newJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
