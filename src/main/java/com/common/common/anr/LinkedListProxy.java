package com.common.common.anr;

import java.util.LinkedList;

/**
 * Stands in for QueuedWork's list of finishers (Android 8 and later): see
 * ConcurrentLinkedQueueProxy.
 */
public class LinkedListProxy<E> extends LinkedList<E> {

    public LinkedListProxy(LinkedList<E> original) {
        if (original != null) {
            addAll(original);
        }
    }

    @Override
    public E poll() {
        return null;
    }
}
