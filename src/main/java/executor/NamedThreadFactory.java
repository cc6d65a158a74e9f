/*
 * Creates threads named with a shared prefix and a running number so pool threads can be told
 * apart.
 */
package executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Starts at 1, so threads are named ConcurrencyUtil#1, #2 and so on.
     */
    public final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "ConcurrencyUtil#" + counter.getAndIncrement());
    }
}
