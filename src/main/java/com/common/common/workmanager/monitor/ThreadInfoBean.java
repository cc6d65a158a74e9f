package com.common.common.workmanager.monitor;

/** One task run of a monitored pool: its name, the time since sampling began and its own time (ms). */
public class ThreadInfoBean {
    public final String name;
    public final long totalTime;
    public final long taskTime;

    public ThreadInfoBean(String name, long totalTime, long taskTime) {
        this.name = name;
        this.totalTime = totalTime;
        this.taskTime = taskTime;
    }
}
