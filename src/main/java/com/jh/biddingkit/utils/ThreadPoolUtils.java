package com.jh.biddingkit.utils;

import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.ThreadPoolFacade;

/**
 * Runs short background tasks of the bidding code on the app's cached thread pool.
 */
public class ThreadPoolUtils {

    public static void runOnThreadPool(final Runnable task) {
        ThreadPoolFacade.executeCached(new NamedRunnable("bidding") {
            @Override
            protected void execute() {
                task.run();
            }
        });
    }
}
