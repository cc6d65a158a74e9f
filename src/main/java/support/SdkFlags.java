/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package support;

public final class SdkFlags {
}
