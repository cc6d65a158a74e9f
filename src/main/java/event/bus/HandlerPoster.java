/*
 * Delivers queued events on this Handler's Looper thread. enqueue adds a PendingPost and sends a
 * message only when no drain is pending or running. handleMessage drains the queue until it is
 * empty or maxMillis have passed, then reposts itself so the Looper can run other messages.
 * handlerActive, guarded by this, tracks whether such a message is outstanding.
 */
package event.bus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class HandlerPoster extends Handler implements Poster {
    private final VideoPromotionChecker queue;
    private final int maxMillis;
    private final EventBus eventBus;
    private boolean handlerActive;

    public HandlerPoster(EventBus eventBus, Looper looper, int maxMillis) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillis = maxMillis;
        queue = new VideoPromotionChecker();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");

                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                //检查当前消息的执行耗时，如果超时，就取消当前消息的处理，重新发送消息
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // A second poll under the lock closes a race, because a post enqueued between
                    // the unlocked poll and clearing handlerActive would otherwise wait with no
                    // message scheduled.
                    synchronized (this) {
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                // Time counts from the start of this message, and a subscriber is never cut short;
                // with maxMillis 10, posts keep draining until at least 10 ms have passed in
                // total.
                long timeInMethod = SystemClock.uptimeMillis() - started;
                //最长阻塞
                //如果执行时间超过最大时间，就重新发送HandlerPoster，重新触发变量queue的消息
                if (timeInMethod >= maxMillis) {
                    //重新调用handleMessage
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // handlerActive stays true only when a new message was sent. If a subscriber throws,
            // it is cleared so the next enqueue sends a fresh message.
            handlerActive = rescheduled;
        }

    }
}
