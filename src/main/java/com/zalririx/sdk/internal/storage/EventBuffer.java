/*
 * Holds a bounded, oldest-first queue of logs. add and recent lock the same instance, so a copy
 * taken by recent always reflects a finished add.
 */
package com.zalririx.sdk.internal.storage;

import com.zalririx.sdk.internal.domains.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last {@code capacity} log entries written through the SDK's storage, oldest dropped first.
 */
public class EventBuffer {
    private final int capacity;
    private final ArrayDeque<Log> entries = new ArrayDeque<>();

    public EventBuffer(final int capacity) {
        this.capacity = capacity;
    }

    /**
     * Example with capacity 3: after a, b and c, adding d drops a and leaves b, c, d.
     */
    public synchronized void add(final Log log) {
        if (entries.size() == capacity) {
            entries.removeFirst();
        }
        entries.addLast(log);
    }

    public synchronized List<Log> recent() {
        return new ArrayList<>(entries);
    }
}
