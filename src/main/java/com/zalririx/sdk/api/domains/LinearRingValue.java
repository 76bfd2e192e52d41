/*
 * Stores the nested coordinates list as a value, refusing null so equals and hashCode can use it
 * directly.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;

abstract class LinearRingValue extends LinearRing {
  private final List<List<Double>> coordinates;

  LinearRingValue(List<List<Double>> coordinates) {
    if (coordinates == null) {
      throw new NullPointerException("Null coordinates");
    }
    this.coordinates = coordinates;
  }

  @Override
  public List<List<Double>> coordinates() {
    return coordinates;
  }

  @Override
  public String toString() {
    return "LinearRing{"
        + "coordinates=" + coordinates
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any LinearRing whose nested lists match element by element in order; hashCode is
    // 1000003 XOR the outer list's hash.
    if (o instanceof LinearRing) {
      LinearRing that = (LinearRing) o;
      return (this.coordinates.equals(that.coordinates()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.coordinates.hashCode();
    return h$;
  }
}
