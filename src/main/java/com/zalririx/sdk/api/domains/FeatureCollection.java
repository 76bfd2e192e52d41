/*
 * Declares a list of Feature objects; hasFeatures is true only for a non-null, non-empty list, and
 * typeAdapter returns the FeatureCollectionImpl adapter built with the given Gson.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class FeatureCollection {
  public abstract @com.google.gson.annotations.SerializedName("features") List<Feature> features();

  public boolean hasFeatures() {
      return features() != null && !features().isEmpty();
  }

  public static TypeAdapter<FeatureCollection> typeAdapter(com.google.gson.Gson gson) {
    return new FeatureCollectionImpl.FeatureCollectionTypeAdapter(gson);
  }
}
