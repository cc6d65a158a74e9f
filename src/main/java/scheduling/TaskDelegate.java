package scheduling;

/**
 * The work a {@link Task} runs.
 */
public interface TaskDelegate {
    void execute();
}
