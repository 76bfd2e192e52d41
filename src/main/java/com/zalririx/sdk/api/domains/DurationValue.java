/*
 * Immutable millisecond count behind the abstract Duration type; two durations are equal when
 * their millisecond counts match, whichever Duration implementation either one is.
 */
package com.zalririx.sdk.api.domains;

final class DurationValue extends Duration {
    private final long toMillis;

    DurationValue(long toMillis) {
        this.toMillis = toMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Duration) {
            Duration that = (Duration) o;
            return toMillis == that.toMillis();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XORing its two halves; for 5 ms this gives 5 ^ 1000003 =
        // 1000006.
        return (int) (toMillis ^ toMillis >>> 32) ^ 1000003;
    }

    @Override
    public long toMillis() {
        return toMillis;
    }

    @Override
    public String toString() {
        return "Duration{toMillis=" + toMillis + "}";
    }
}
