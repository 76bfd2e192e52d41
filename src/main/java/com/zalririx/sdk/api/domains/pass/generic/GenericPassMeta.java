/*
 * Metadata of a generic pass definition: its id, display name and the three Boolean flags
 * hasFirstClass, hasSecondClass and hasValidTo, each bound to a JSON key. Create fixes the type to
 * GENERIC, and typeAdapter gives Gson the adapter for this type.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.annotations.SerializedName;

public abstract class GenericPassMeta extends PassMeta {

    /**
     * The ID of the pass meta definition.
     */
    @SerializedName("id")
    public abstract String id();

    @SerializedName("displayName")
    public abstract String displayName();

    @SerializedName("hasFirstClass")
    public abstract Boolean hasFirstClass();

    @SerializedName("hasSecondClass")
    public abstract Boolean hasSecondClass();

    @SerializedName("hasValidTo")
    public abstract Boolean hasValidTo();

    /**
     * The boxed Booleans are passed on unchanged, alongside the GENERIC type.
     */
    public static GenericPassMeta create(String id, String displayName,
                                         Boolean hasFirstClass, Boolean hasSecondClass,
                                         Boolean hasValidTo) {
        return new GenericPassMetaImpl(PassType.GENERIC, id, displayName,
                hasFirstClass, hasSecondClass, hasValidTo);
    }

    public static TypeAdapter<GenericPassMeta> typeAdapter(Gson gson) {
        return new GenericPassMetaImpl.GenericPassMetaAdapter(gson);
    }
}
