/*
 * Empty final class; nothing is declared inside its body.
 */
package stubs;

public final class PaymentPlaceholder {
}
