package app.reserved;

/**
 * An empty final class with no fields, methods or behaviour.
 */
public final class ReservedGolf {
}
