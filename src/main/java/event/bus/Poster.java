/*
 * Defines the single entry point that queues an event for delivery to one subscription.
 */
package event.bus;

public interface Poster {
    void enqueue(Subscription subscription, Object event);
}
