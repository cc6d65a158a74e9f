/*
 * Holds an immutable pair of an EventBus, stored in a field named subscription, and an event
 * object.
 */
package event.bus;

public final class SubscriberEvent {

    public final EventBus subscription;
    public final Object event;

    // 构造方法
    public SubscriberEvent(EventBus subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }

}
