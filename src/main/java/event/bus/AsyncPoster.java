/*
 * Runs each posted event on the EventBus executor. enqueue adds one PendingPost and submits this
 * runnable once, so each run polls exactly one post and hands it to invokeSubscriber.
 */
package event.bus;

class AsyncPoster implements Runnable, Poster {

    private final VideoPromotionChecker queue;
    private final EventBus eventBus;

    AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new VideoPromotionChecker();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        queue.enqueue(pendingPost);
        eventBus.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        // Every execute follows one enqueue, so an empty queue here means the two went out of
        // step.
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }
}
