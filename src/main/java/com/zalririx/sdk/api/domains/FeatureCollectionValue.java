/*
 * Stores the features list as a value, rejecting null in the constructor so equals and hashCode
 * can call the list's methods directly.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class FeatureCollectionValue extends FeatureCollection {
  private final List<Feature> features;

  FeatureCollectionValue(List<Feature> features) {
    if (features == null) {
      throw new NullPointerException("Null features");
    }
    this.features = features;
  }

  @SerializedName("features")
  @Override
  public List<Feature> features() {
    return features;
  }

  @Override
  public String toString() {
    return "FeatureCollection{"
        + "features=" + features
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equal to any FeatureCollection whose features list matches this one by List.equals, i.e. the
    // same elements in the same order.
    if (o instanceof FeatureCollection) {
      FeatureCollection that = (FeatureCollection) o;
      return (this.features.equals(that.features()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is 1000003 XOR the list's hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.features.hashCode();
    return h$;
  }
}
