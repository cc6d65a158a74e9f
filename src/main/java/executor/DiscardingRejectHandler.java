package executor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * A dropped task gets no exception, no log and no callback.
 */
public final class DiscardingRejectHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Tasks rejected by a full pool are silently dropped.
    }
}
