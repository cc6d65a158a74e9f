package event.bus;

import java.lang.reflect.Method;

/**
 * One subscriber object and the method of it that receives events.
 */
final class Subscription {
    final Object subscriber;
    final Method method;

    Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
