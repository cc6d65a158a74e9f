/*
 * Mutable record of one logging call. Each setter stores one field, and getLogger is the only
 * getter, so other code in the logging2 package reads the package-private fields directly.
 * QueueingLogger sets every field before it queues the event.
 */
package logging2;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements LogEventSpec {
    String loggerName;
    SubstituteLogger logger;
    String message;
    Marker marker;
    Level level;
    long timestamp;
    String threadName;
    /**
     * Format arguments for the message; QueueingLogger leaves this null, since its calls pass
     * none.
     */
    Object[] arguments;
    Throwable throwable;
    public void setLevel(Level level) { this.level = level; }

    public void setLogger(SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThrowable(Throwable t) { this.throwable = t; }
    public SubstituteLogger getLogger() {
        return logger;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setThreadName(String threadName) { this.threadName = threadName; }
    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
