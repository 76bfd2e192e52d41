/*
 * Metadata for generic passes. It carries an id, a display name and three flags, for first class,
 * second class and whether a validTo applies. create stamps the type GENERIC, and typeAdapter
 * supplies the Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class GenericPassMeta extends PassMeta {

    @SerializedName("id")
    public abstract String id();

    @SerializedName("displayName")
    public abstract String displayName();

    /**
     * The flags are boxed Booleans, so a missing JSON key can leave them null rather than false.
     */
    @SerializedName("hasFirstClass")
    public abstract Boolean hasFirstClass();

    @SerializedName("hasSecondClass")
    public abstract Boolean hasSecondClass();

    @SerializedName("hasValidTo")
    public abstract Boolean hasValidTo();

    public static GenericPassMeta create(String id, String displayName, Boolean hasFirstClass, Boolean hasSecondClass, Boolean hasValidTo) {

        // The three flags follow the order of the create parameters, and swapping two of them
        // would compile without any error.
        return new AutoValue_GenericPassMeta(
                PassType.GENERIC,
                id,
                displayName,
                hasFirstClass,
                hasSecondClass,
                hasValidTo
        );
    }

    public static TypeAdapter<GenericPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_GenericPassMeta.GsonTypeAdapter(gson);
    }
}
