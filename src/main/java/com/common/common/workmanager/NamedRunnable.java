/*
 * Base class for pool tasks: run() renames the executing thread to the prefixed name, then calls
 * the subclass's execute().
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

/**
 * @功能: 子线程任务抽象类
 * 构建子线程（含线程池）时需要：实现此抽象类，在 execute 方法里书写线程实体流程。
 */
public abstract class NamedRunnable implements Runnable {

    public static final String THREAD_PREFIX = "cmwm-";
    public final String name;

    public NamedRunnable(@NonNull final String namePrefix) {
        super();
        this.name = THREAD_PREFIX + namePrefix;
    }

    @Override
    public final void run() {
        Thread.currentThread().setName(name);
        execute();
    }

    /**
     * 实际业务逻辑
     */
    protected abstract void execute();
}
