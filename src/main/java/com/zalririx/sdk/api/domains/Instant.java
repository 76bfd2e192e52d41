package com.zalririx.sdk.api.domains;

/**
 * Point in time as milliseconds since the Unix epoch.
 */
public abstract class Instant {

  public abstract long toEpochMilli();

  /**
   * Creates new instance of Instant object
   *
   * @param epochMilli Milliseconds since epoch
   * @return {@link Instant}
   */
  public static Instant ofEpochMilli(long epochMilli) {
    return new InstantValue(epochMilli);
  }

  /**
   * Creates new instance of Instant object with milliseconds retrieved as {@link
   * System#currentTimeMillis()}
   *
   * @return {@link Instant}
   */
  public static Instant now() {
    // Wall-clock time, which can jump if the device clock is changed.
    return ofEpochMilli(System.currentTimeMillis());
  }

  /**
   * Creates new instance of Instant object with milliseconds added to epoch timestamp
   *
   * @param duration {@link Duration}
   * @return {@link Instant}
   */
  public Instant add(Duration duration) {
    // Long arithmetic; a negative duration moves the instant earlier.
    return Instant.ofEpochMilli(this.toEpochMilli() + duration.toMillis());
  }

  /**
   * Creates new instance of Instant object with milliseconds subtracted from epoch timestamp
   *
   * @param duration {@link Duration}
   * @return {@link Instant}
   */
  public Instant subtract(Duration duration) {
    return Instant.ofEpochMilli(this.toEpochMilli() - duration.toMillis());
  }

  /**
   * Returns the {@link Duration} from this {@link Instant} to another {@link Instant}.
   *
   * @param anotherInstant {@link Instant}
   * @return {@link Duration}
   */
  public Duration durationTo(Instant anotherInstant) {
    // Positive when anotherInstant is later than this one.
    return Duration.between(this, anotherInstant);
  }

  /**
   * Is this {@link Instant} after another {@link Instant}?
   *
   * @param otherInstant Another Instant
   * @return True if this {@link Instant} is after other {@link Instant}
   */
  public boolean isAfter(Instant otherInstant) {
    // Strict comparison: equal instants are neither after nor before each other.
    return this.toEpochMilli() > otherInstant.toEpochMilli();
  }

  /**
   * Is this {@link Instant} before other {@link Instant}
   *
   * @param otherInstant Another Instant
   * @return True if this {@link Instant} is before other {@link Instant}
   */
  public boolean isBefore(Instant otherInstant) {
    return this.toEpochMilli() < otherInstant.toEpochMilli();
  }
}
