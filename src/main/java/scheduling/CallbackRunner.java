/*
 * Adapts a Task to Runnable: run reads the task's delegate field and calls its execute method.
 */
package scheduling;

public final class CallbackRunner implements Runnable {
    public final Task target;

    public CallbackRunner(Task task) {
        this.target = task;
    }

    @Override
    public final void run() {
        Task task = this.target;
        TaskDelegate taskDelegate = task.delegate;
        taskDelegate.execute();
    }
}
