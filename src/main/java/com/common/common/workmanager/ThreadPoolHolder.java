/*
 * Lazily builds and keeps two MonitoredThreadPools. One is a fixed pool sized to the CPU count
 * with a bounded queue; the other is a cached pool with up to 400 threads and direct hand-off.
 * Tasks the fixed pool rejects go to the cached pool. Tasks the cached pool rejects are run on a
 * new thread, so while the pools are not shut down neither path drops a task. Every pool accessor
 * is synchronized on the holder.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sampling.Sampler;

/**
 * @功能: 创建和保存两种线程池的管理类
 */
class ThreadPoolHolder {

    private static volatile ThreadPoolHolder instance;

    //固定线程数
    private MonitoredThreadPool fixedPool;
    //弹性线程数
    private MonitoredThreadPool cachedPool;

    static ThreadPoolHolder getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolFacade.class) {
                if (instance == null) {
                    instance = new ThreadPoolHolder();
                }
            }
        }
        return instance;
    }

    synchronized MonitoredThreadPool getFixedPool() {
        if (fixedPool == null) {
            int poolSize = Runtime.getRuntime().availableProcessors();
            // Example on 8 cores: 8 core threads, then up to 20 queued tasks, then extra threads
            // up to 64. Idle non-core threads exit after 30 seconds.
            fixedPool = new MonitoredThreadPool(poolSize, 64, 30L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(20),
                    new NamedThreadFactory(),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                            //添加到弹性线程池执行，而不是放弃任务
                            if (!e.isShutdown()) {
                                // This handler runs on the submitting thread, which may already
                                // hold the holder's lock from executeFixed. Java monitors are
                                // reentrant, so the synchronized getCachedPool does not block
                                // here.
                                getCachedPool().execute(r);
                            }
                        }
                    });
        }
        return fixedPool;
    }

    synchronized MonitoredThreadPool getCachedPool() {
        if (cachedPool == null) {
            // Zero core threads and a 30 ms keep-alive let idle threads exit almost at once.
            cachedPool = new MonitoredThreadPool(0, 400, 30L, TimeUnit.MILLISECONDS,
                    //使用直接提交的队列：SynchronousQueue
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory(),
                    new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                            //任务堆积，表明超过了线程最大数目
                            if (!e.isShutdown()) {
                                //丢弃队列中等待时间最久的任务，并重新提交当前任务
                                if (e.getQueue().poll() != null) {
                                    // A SynchronousQueue stores no elements, so poll only returns
                                    // a task if a producer is waiting to hand one over. Otherwise
                                    // the else branch runs.
                                    e.execute(r);
                                } else {
                                    //没有等待中的任务可丢弃时，另起一个线程执行当前任务
                                    e.getThreadFactory().newThread(r).start();
                                }
                                // A thread started by the else branch runs outside the pool, so it
                                // gets no beforeExecute/afterExecute timing and does not count
                                // against the 400-thread limit.
                                if (r instanceof NamedRunnable) {
                                    Sampler.log("rejectedExecution----name:" + ((NamedRunnable) r).name);
                                }
                            }
                        }
                    });
        }
        return cachedPool;
    }

    synchronized void executeCached(@NonNull NamedRunnable runnable) {
        getCachedPool().execute(runnable);
    }

    synchronized void executeFixed(@NonNull NamedRunnable runnable) {
        getFixedPool().execute(runnable);
    }
}
