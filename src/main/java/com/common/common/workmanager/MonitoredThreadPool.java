/*
 * Extends ThreadPoolExecutor to time each task while Sampler.sampled is true. beforeExecute stores
 * a start time and a task name in thread-locals on the worker thread. afterExecute runs on that
 * same thread, reads both values back, builds a ThreadInfoBean with the task's own duration and
 * the time since Sampler.sampleTime, and appends it to the shared threadInfos list under that
 * list's lock. shutdown and terminated are overridden with empty bodies, so a shutdown call leaves
 * the pool running.
 */
package com.common.common.workmanager;

import com.common.common.workmanager.monitor.ThreadInfoBean;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sampling.Sampler;

/**
 * @功能: 可监听耗时的线程池，用于统计任务耗时
 */
public class MonitoredThreadPool extends ThreadPoolExecutor {

    /**
     * Shared by every worker thread, so writes to it go through synchronized (threadInfos) in
     * afterExecute.
     */
    private ArrayList<ThreadInfoBean> threadInfos = new ArrayList<ThreadInfoBean>();
    /**
     * Thread-local, so tasks running at the same time on different workers never see each other's
     * start time or name.
     */
    private final ThreadLocal<Long> taskStartTimeLocal = new ThreadLocal<Long>();
    private final ThreadLocal<String> currentTaskNameLocal = new ThreadLocal<String>();

    public MonitoredThreadPool(int corePoolSize,
                               int maximumPoolSize,
                               long keepAliveTime,
                               TimeUnit unit,
                               BlockingQueue<Runnable> workQueue,
                               ThreadFactory threadFactory,
                               RejectedExecutionHandler handler) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (Sampler.sampled) {
            if (threadInfos == null) {
                threadInfos = new ArrayList<ThreadInfoBean>();
            }

            taskStartTimeLocal.set(System.currentTimeMillis());
            // NamedRunnable tasks record their prefixed name and any other Runnable falls back to
            // toString(). A task passed through submit() arrives wrapped in a FutureTask and takes
            // the fallback.
            if (r instanceof NamedRunnable) {
                currentTaskNameLocal.set(((NamedRunnable) r).name);
            } else {
                currentTaskNameLocal.set(r.toString());
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (Sampler.sampled) {
            Long startTime = taskStartTimeLocal.get();
            // A null or zero start means beforeExecute stored nothing for this task, for example
            // because sampling was switched on mid-task, so no bean is recorded.
            if (startTime != null && startTime != 0) {
                synchronized (threadInfos) {
                    // Example: sampleTime 1000, start 1200 and now 1500 give totalTime 500 and
                    // taskTime 300.
                    long totalTime = (System.currentTimeMillis() - Sampler.sampleTime);
                    long taskTime = (System.currentTimeMillis() - startTime);
                    ThreadInfoBean tib = new ThreadInfoBean(currentTaskNameLocal.get(), totalTime, taskTime);
                    if (threadInfos != null) {
                        threadInfos.add(tib);
                    }
                }
            }
            // Clearing both values keeps a reused pool thread from carrying this task's start time
            // into its next task.
            taskStartTimeLocal.remove();
            currentTaskNameLocal.remove();
        }
    }

    @Deprecated
    @Override
    public void shutdown() {
        //do nothing
    }

    @Deprecated
    @Override
    protected void terminated() {
        //do nothing
    }
}
