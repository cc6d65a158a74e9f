/*
 * Declares an empty final class with no declared fields or methods.
 */
package app.session;

public final class Storage {}
