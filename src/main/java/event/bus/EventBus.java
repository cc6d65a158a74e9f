package event.bus;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBusException;

/**
 * The bus the posters deliver through: async posts run on its executor, and each pending post
 * is handed to its subscriber's method.
 */
public class EventBus {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    ExecutorService getExecutorService() {
        return executorService;
    }

    /** Recycles the post first, then calls the subscriber with its event. */
    void invokeSubscriber(PendingPost pendingPost) {
        Object event = pendingPost.event;
        Subscription subscription = pendingPost.subscriber;
        PendingPost.releasePendingPost(pendingPost);
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("Subscriber " + subscription.subscriber.getClass() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException(e);
        }
    }
}
