/*
 * Public entry point to the thread pools. It builds single-thread executors named through
 * NamedThreadFactory, passes logging setup to Sampler.init, and sends NamedRunnable tasks to the
 * two shared pools held by the ThreadPoolHolder singleton.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import sampling.Reporter;
import sampling.Sampler;

/**
 * @功能: 线程池外观类
 */
public class ThreadPoolFacade {
    public static ScheduledExecutorService createScheduledExecutor(String threadPrefix) {
        // Each call creates a new executor, which is not tracked here, so its lifetime belongs to
        // the caller.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(threadPrefix));
    }

    public static ExecutorService createSingleThreadExecutor(String threadPrefix) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(threadPrefix));
    }

    public static void setupLogging(boolean needLog, String reportUrl, Reporter reporter) {
        Sampler.init(needLog, reportUrl, reporter);
    }

    public static MonitoredThreadPool getCachedPool() {
        return ThreadPoolHolder.getInstance().getCachedPool();
    }

    public static void executeCached(@NonNull NamedRunnable runnable) {
        ThreadPoolHolder.getInstance().executeCached(runnable);
    }

    /**
     * The fixed pool queues up to 20 tasks before extra threads start. Anything it rejects
     * overflows into the cached pool.
     */
    public static void executeFixed(@NonNull NamedRunnable runnable) {
        ThreadPoolHolder.getInstance().executeFixed(runnable);
    }
}
