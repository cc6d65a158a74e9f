package event.bus;

/**
 * The bus's queue of pending posts (the posters know it under this name): a singly linked list
 * through PendingPost.next, safe to use from several threads.
 */
final class VideoPromotionChecker {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (tail != null) {
            tail.next = pendingPost;
        } else {
            head = pendingPost;
        }
        tail = pendingPost;
    }

    /** Takes the oldest post, or null when the queue is empty. */
    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }
}
