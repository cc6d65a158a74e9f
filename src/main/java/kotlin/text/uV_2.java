/*
 * Declares an empty final class with no members in package kotlin.text.
 */
package kotlin.text;

public final class uV_2 {
}
