/*
 * Declares a two-method logging interface with a factory. The factory returns the default
 * instance's eventBus field once DefaultInstanceHolder reports it initialized, and otherwise a
 * ConsoleLogger writing to standard output.
 */
package event.bus;

import app.eventbus.android.DefaultInstanceHolder;

import java.io.PrintStream;
import java.util.logging.Level;

public interface Logger2 {

    void logThrowable(Level level, String tag, Throwable throwable);

    void log(Level level, String message);

    class LoggerFactory {
        public static Logger2 getLogger() {
            if (DefaultInstanceHolder.isInitialized()) {
                return DefaultInstanceHolder.getInstance().eventBus;
            } else {
                // Before initialization, each call creates a new ConsoleLogger; none is cached.
                return new ConsoleLogger();
            }
        }
    }

    class ConsoleLogger implements Logger2 {

        @Override
        public void logThrowable(Level level, String tag, Throwable throwable) {
            PrintStream stream = System.out;
            // Prints the level and tag on one line, then the stack trace to the same stream.
            stream.println("[" + level + "] " + tag);
            throwable.printStackTrace(stream);
        }

        @Override
        public void log(Level level, String message) {
            PrintStream stream = System.out;
            stream.println("[" + level + "] " + message);
        }
    }
}
