package com.android.volley;

/** Fork: how {@code Volley.newRequestQueue(Context, RequestQueueConfig)} builds a queue. */
public class RequestQueueConfig {
    private int threadPoolSize = 4;
    private boolean enableCacheThread = true;

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /** Number of network threads. */
    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public boolean isEnableCacheThread() {
        return enableCacheThread;
    }

    /** False builds the queue without disk cache and cache thread. */
    public void setEnableCacheThread(boolean enableCacheThread) {
        this.enableCacheThread = enableCacheThread;
    }
}
