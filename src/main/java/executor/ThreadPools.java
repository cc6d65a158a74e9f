/*
 * Holds two process-wide objects: a Handler that posts to the Android main thread, and a small
 * background executor with a bounded queue that drops overflow tasks.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ThreadPoolExecutor executor;

    static {
        ThreadFactory factory = new NamedThreadFactory();
        RejectedExecutionHandler handler = new DiscardingRejectHandler();
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5);

        // With one thread busy, the next five tasks queue, the seventh starts a second thread, and
        // the eighth is discarded without error.
        executor = new ThreadPoolExecutor(
                1,
                2,
                30,
                TimeUnit.SECONDS,
                workQueue,
                factory,
                handler);
        // Lets even the core thread exit after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }
}
