/*
 * Turns each logging call into a LogEvent and appends it to a queue supplied by the caller instead
 * of writing it out. The SubstituteLogger is kept inside each event for whoever drains the queue.
 * Every public method goes through logEvent into enqueueEvent.
 */
package logging2;

import java.util.Queue;

import logging.AppLogger;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

public class QueueingLogger implements AppLogger {

    SubstituteLogger delegate;
    String loggerName;
    Queue<LogEvent> queue;
    public QueueingLogger(SubstituteLogger log, Queue<LogEvent> queue) {
        this.delegate = log;
        // The name is read once here, so every event carries the delegate's name as it was at
        // construction.
        this.loggerName = delegate.getName();
        this.queue = queue;
    }

    private void logEvent(Level level, Marker marker, String msg, Throwable t) {
        enqueueEvent(level, marker, msg, null, t);
    }
    private void enqueueEvent(Level level, Marker marker, String msg, Object[] args, Throwable t) {
        LogEvent event = new LogEvent();
        // Time and thread name are taken on the calling thread, not when the queue is drained.
        event.setTimeStamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(delegate);
        event.setLoggerName(loggerName);
        event.setMarker(marker);
        event.setMessage(msg);
        event.setThreadName(Thread.currentThread().getName());
        event.setArguments(args);
        event.setThrowable(t);
        queue.add(event);
    }

    @Override
    public void debug(String arg0, Throwable arg1) {
        logEvent(Level.DEBUG, null, arg0, arg1);
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void trace(String arg0) {
        logEvent(Level.TRACE, null, arg0, null);    }

    @Override
    public void warn(String arg0) {
        logEvent(Level.WARN, null, arg0, null);
    }
}
