/*
 * Empty final class with no fields, methods or constructors declared.
 */
package stubs;

public final class PaymentMarker {
}
