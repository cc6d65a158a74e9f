/*
 * Holds two constants, each the reversal of the same literal.
 */
package app.common;

public class KeyConstants {
    public static final String primaryKey = ParseUtils.reverseString("di_tbd_");
    public static final String secondaryKey = ParseUtils.reverseString("di_tbd_");
}
