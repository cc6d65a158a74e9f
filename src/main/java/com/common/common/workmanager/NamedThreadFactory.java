/*
 * Creates threads for the executors in this package and gives each one the same uncaught-exception
 * handler. With a null or empty prefix, each thread is named THREAD_PREFIX plus a running counter.
 * Otherwise every thread from this factory gets the given prefix unchanged.
 */
package com.common.common.workmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import sampling.Sampler;

/**
 * @功能: 线程创建工厂类
 */
class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;
    private AtomicInteger threadCounter;

    /**
     * Reports the failing thread's name and message through Sampler.logMap only when
     * Sampler.sampled is true and Sampler.enabled is false. When enabled is true, it rethrows the
     * message wrapped in a RuntimeException after printing the trace.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler =
            (t, e) -> {
                //埋点上报线程池异常
                if (!Sampler.enabled && Sampler.sampled) {
                    HashMap<String, Object> map = new HashMap<>(1);
                    map.put("exception", t.getName() + " catch exception: " + e.getMessage());
                    Sampler.logMap(map);
                }
                e.printStackTrace();
                if (Sampler.enabled) {
                    throw new RuntimeException(e.getMessage());
                }
            };

    public NamedThreadFactory() {
        this(null);
    }

    public NamedThreadFactory(String namePrefix) {
        if (TextUtils.isEmpty(namePrefix)) {
            // The counter is created only for an empty prefix, and newThread uses its presence to
            // choose the naming scheme.
            threadCounter = new AtomicInteger(0);
        }
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        String name = namePrefix;
        if (threadCounter != null) {
            name = NamedRunnable.THREAD_PREFIX + threadCounter.getAndIncrement();
        }
        Thread thread = new Thread(null, runnable, name, 0L);
        thread.setUncaughtExceptionHandler(exceptionHandler);
        return thread;
    }
}
