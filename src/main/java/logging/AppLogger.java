package logging;

/**
 * The logging calls a logger of the app offers.
 */
public interface AppLogger {
    void debug(String msg, Throwable t);

    boolean isTraceEnabled();

    void trace(String msg);

    void warn(String msg);
}
