/*
 * Stores a Feature's Polygon geometry as a value; a null geometry is rejected up front, and
 * equals, hashCode and toString all derive from that one field.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

abstract class FeatureValue extends Feature {
  private final Polygon geometry;

  FeatureValue(Polygon geometry) {
    if (geometry == null) {
      throw new NullPointerException("Null geometry");
    }
    this.geometry = geometry;
  }

  @SerializedName("geometry")
  @Override
  public Polygon geometry() {
    return geometry;
  }

  @Override
  public String toString() {
    return "Feature{"
        + "geometry=" + geometry
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Feature, not only this class, by comparing geometries with Polygon's equals.
    if (o instanceof Feature) {
      Feature that = (Feature) o;
      return (this.geometry.equals(that.geometry()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.geometry.hashCode();
    return h$;
  }
}
