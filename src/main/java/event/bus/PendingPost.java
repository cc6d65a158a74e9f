/*
 * Pools PendingPost objects, each pairing an event with its subscription and linking to a
 * following post through next, so posters reuse them instead of allocating one per event. obtain
 * takes an object from the pool, and releasePendingPost clears one and returns it.
 */
package event.bus;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {
    /**
     * The pool is shared across threads, so every access synchronizes on this list.
     */
    private final static List<PendingPost> pool = new ArrayList<>();
    Object event;
    Subscription subscriber;
    PendingPost next;

    private PendingPost(Object event, Subscription subscriber) {
        this.event = event;
        this.subscriber = subscriber;
    }

    static void releasePendingPost(PendingPost pendingPost) {
        // Fields are cleared so pooled posts keep no reference to old events or subscribers.
        pendingPost.event = null;
        pendingPost.subscriber = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }

    static PendingPost obtain(Subscription subscriber, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                PendingPost pendingPost = pool.remove(size - 1);// 这里移除的是集合的最后一个
                //利用对象池减少不必要的对象创建
                pendingPost.event = event;
                pendingPost.subscriber = subscriber;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscriber);
    }

}
