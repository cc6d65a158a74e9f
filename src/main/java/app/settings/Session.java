/*
 * Declares an empty final class with no declared fields or methods.
 */
package app.settings;

public final class Session {}
