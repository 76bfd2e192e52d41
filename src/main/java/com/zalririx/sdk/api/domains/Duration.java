package com.zalririx.sdk.api.domains;

import android.os.SystemClock;

/**
 * Millisecond duration that may be negative; comparison is by millisecond value.
 */
public abstract class Duration implements Comparable<Duration> {
  /**
   * Shared zero instance returned by zero().
   */
  private static Duration ZERO = Duration.ofMillis(0);

  public abstract long toMillis();

  /**
   * Creates new instance of Duration object
   *
   * @param durationMillis Duration in milliseconds
   * @return {@link Duration}
   */
  public static Duration ofMillis(long durationMillis) {
    return new DurationValue(durationMillis);
  }

  public static Duration zero() {
    return ZERO;
  }

  /**
   * Creates new instance of Duration object with milliseconds retrieved as {@link android.os.SystemClock#elapsedRealtime()}
   *
   * @return {@link Duration}
   */
  public static Duration elapsedRealtime() {
    // Time since boot, not wall-clock time, so it is only comparable with other elapsedRealtime
    // values.
    return ofMillis(SystemClock.elapsedRealtime());
  }

  /**
   * Creates new instance of Duration object from the time between two {@link Instant}s
   *
   * @param startExclusive Start instant
   * @param endExclusive End instant
   * @return {@link Duration}
   */
  public static Duration between(Instant startExclusive, Instant endExclusive) {
    // Result is negative when end is before start; for example, 1000 ms to 400 ms gives -600.
    return ofMillis(endExclusive.toEpochMilli() - startExclusive.toEpochMilli());
  }

  /**
   * Add this {@link Duration} with another {@link Duration} returning resultant {@link Duration}
   *
   * @param duration {@link Duration} to add to
   * @return {@link Duration}
   */
  public Duration add(Duration duration) {
    // Long arithmetic; the sum wraps on overflow rather than failing.
    return Duration.ofMillis(this.toMillis() + duration.toMillis());
  }

  /**
   * Subtract a {@link Duration} from another {@link Duration} returning resultant {@link Duration}
   *
   * @param duration {@link Duration} to subtract from
   * @return {@link Duration}
   */
  public Duration subtract(Duration duration) {
    return Duration.ofMillis(this.toMillis() - duration.toMillis());
  }

  /**
   * Returns the absolute value of the {@link Duration} duration.
   */
  public Duration abs() {
    // Long.MIN_VALUE stays negative after negation, since its positive value cannot be held in a
    // long.
    if (this.toMillis() < 0) {
      return Duration.ofMillis(-this.toMillis());
    } else {
      return this;
    }
  }

  @Override
  public int compareTo(Duration duration) {
    long leftThis = this.toMillis();
    long rightOther = duration.toMillis();
    // Explicit comparison instead of subtraction, which could overflow for large differences.
    return leftThis < rightOther ? -1 : (leftThis > rightOther ? 1 : 0);
  }
}
