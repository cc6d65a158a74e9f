package logging2;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.G_2;

public class LogEvent implements LogEventSpec {
    String loggerName;
    G_2 logger;
    String message;
    Marker marker;
    Level level;
    long timestamp;
    String threadName;
    Object[] arguments;
    Throwable throwable;
    public void setLevel(Level level) { this.level = level; }

    public void setLogger(G_2 logger) {
        this.logger = logger;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setThrowable(Throwable t) { this.throwable = t; }
    public G_2 getLogger() {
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
