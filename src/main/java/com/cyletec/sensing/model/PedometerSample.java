/*
 * Immutable holder set once in the constructor; stepsCount is an int and timestamp a long in
 * milliseconds, and neither is checked for range or order.
 */
package com.cyletec.sensing.model;

/**
 * One reading of the cumulative step counter at a wall-clock time in milliseconds.
 */
public class PedometerSample {
    private final int stepsCount;
    private final long timestamp;

    public PedometerSample(int stepsCount, long timestamp) {
        this.stepsCount = stepsCount;
        this.timestamp = timestamp;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
