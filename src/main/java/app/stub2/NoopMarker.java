/*
 * A final class with an empty body and no behavior.
 */
package app.stub2;

public final class NoopMarker {}
