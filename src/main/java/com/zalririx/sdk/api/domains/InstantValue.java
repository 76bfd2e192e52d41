/*
 * Immutable point in time, stored as milliseconds since the epoch, behind the abstract Instant
 * type; it is equal to any Instant that reports the same count.
 */
package com.zalririx.sdk.api.domains;

final class InstantValue extends Instant {
    private final long toEpochMilli;

    InstantValue(long toEpochMilli) {
        this.toEpochMilli = toEpochMilli;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Instant) {
            Instant that = (Instant) o;
            return toEpochMilli == that.toEpochMilli();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the long's two halves; for -1 the halves cancel to 0, so the result is 1000003.
        return (int) (toEpochMilli ^ toEpochMilli >>> 32) ^ 1000003;
    }

    @Override
    public long toEpochMilli() {
        return toEpochMilli;
    }

    @Override
    public String toString() {
        return "Instant{toEpochMilli=" + toEpochMilli + "}";
    }
}
