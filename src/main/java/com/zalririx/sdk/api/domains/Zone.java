/*
 * Parcelable zone made of an id and a name. create builds one, and typeAdapter serializes it with
 * Gson.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Zone defining vicinity of pass usage
 */
public abstract class Zone implements Parcelable {
    @SerializedName("id")
    public abstract String id();

    @SerializedName("name")
    public abstract String name();

    /**
     * Both values are Strings, so passing them in the wrong order compiles but swaps id and name.
     */
    public static Zone create(String id, String name) {
        return new AutoValue_Zone(id, name);
    }

    public static TypeAdapter<Zone> typeAdapter(Gson gson) {
        return new $AutoValue_Zone.GsonTypeAdapter(gson);
    }
}
