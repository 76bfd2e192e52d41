/*
 * Immutable wrapper around one non-null string, with equality and hash based on that string alone.
 */
package com.zalririx.sdk.api.services.tracking.domain;

final class AutoValue_TrackerId extends TrackerId {

  private final String value;

  AutoValue_TrackerId(
      String value) {
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any TrackerId, not just this class, and compares the value() results.
    if (o instanceof TrackerId) {
      TrackerId that = (TrackerId) o;
      return this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // For value "a", whose hash is 97: 1000003 ^ 97 = 999970.
    h$ ^= value.hashCode();
    return h$;
  }

}
