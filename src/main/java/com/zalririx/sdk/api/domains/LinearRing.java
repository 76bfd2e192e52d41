/*
 * Declares a ring as a nested list of Double coordinates and returns the LinearRingImpl adapter
 * for it.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class LinearRing {
    public abstract List<List<Double>> coordinates();

    public static TypeAdapter<LinearRing> typeAdapter(com.google.gson.Gson gson) {
        return new LinearRingImpl.LinearRingTypeAdapter(gson);
    }
}
