/* Stand-in for Google Play services' Tasks API: not the SDK's code, only the members this app calls, written from its callers. */
package com.google.android.gms.tasks;

/**
 * The producer side of a {@link Task}: completes it once.
 */
public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /** @throws IllegalStateException when the task is already complete */
    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /** @throws IllegalStateException when the task is already complete */
    public void setException(Exception e) {
        if (!task.complete(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
