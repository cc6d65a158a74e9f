package scheduling;

/**
 * A unit of scheduled work; {@link CallbackRunner} runs its delegate.
 */
public class Task {
    public final TaskDelegate delegate;

    public Task(TaskDelegate delegate) {
        this.delegate = delegate;
    }
}
