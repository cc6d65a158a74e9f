package com.common.common.anr;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for QueuedWork's queue of pending-work finishers (before Android 8). Finishers are
 * still added and removed, but waitToFinish finds none to wait for, so an activity's pause or
 * stop is not held up by SharedPreferences.apply() writes (which go on in the background).
 */
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<E> original) {
        if (original != null) {
            addAll(original);
        }
    }

    @Override
    public E poll() {
        return null;
    }
}
