package util;

/**
 * Runs the APM's background work on its own named thread.
 */
public final class ChannelProvider {

    private ChannelProvider() {
    }

    public static void execute(Runnable task, String name, boolean daemon) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(daemon);
        thread.start();
    }
}
