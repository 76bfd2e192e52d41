/*
 * Immutable point on a journey: an instant paired with a station name. Both values are required,
 * and a null for either causes a NullPointerException in the constructor. equals compares against
 * any TemporalStation by its at() and stationName() accessors, hashCode mixes the same two values,
 * and toString prints both. The accessors carry the Gson names "at" and "stationName".
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class AbstractTemporalStation extends TemporalStation {

  private final Instant atValue;
  private final String stationNameValue;

  AbstractTemporalStation(
      Instant atValue,
      String stationNameValue) {
    if (atValue == null) {
      throw new NullPointerException("Null at");
    }
    this.atValue = atValue;
    if (stationNameValue == null) {
      throw new NullPointerException("Null stationName");
    }
    this.stationNameValue = stationNameValue;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TemporalStation) {
      TemporalStation that = (TemporalStation) o;
      // Both the time and the name must match; the same station at a different instant is a
      // different value.
      return (this.atValue.equals(that.at()))
          && (this.stationNameValue.equals(that.stationName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= atValue.hashCode();
    h *= 1000003;
    h ^= stationNameValue.hashCode();
    // The instant is mixed one multiplication earlier than the name, so the two values cannot be
    // swapped without changing the result.
    return h;
  }

  @SerializedName("at")
  @Override
  public Instant at() {
    return atValue;
  }

  @SerializedName("stationName")
  @Override
  public String stationName() {
    return stationNameValue;
  }

  @Override
  public String toString() {
    return "TemporalStation{"
        + "at=" + atValue + ", "
        + "stationName=" + stationNameValue
        + "}";
  }

}
