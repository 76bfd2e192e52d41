/*
 * Declares a feature whose geometry is a Polygon, and returns the FeatureImpl adapter, built with
 * the given Gson, for its JSON form.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;
import com.google.gson.TypeAdapter;

public abstract class Feature {

  @SerializedName("type")
  public static final String type = "Feature";

  @SerializedName("geometry")
  public abstract Polygon geometry();

  public static TypeAdapter<Feature> typeAdapter(com.google.gson.Gson gson) {
    return new FeatureImpl.FeatureTypeAdapter(gson);
  }
}
