/*
 * Info record for a generic pass: a PassInfo with a display name and a meta id. create fixes the
 * type to GENERIC, and typeAdapter provides Gson serialization.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class GenericPassInfo extends PassInfo {

    @SerializedName("displayName")
    public abstract String displayName();

    @SerializedName("metaId")
    public abstract String metaId();

    public static GenericPassInfo create(String id, ClassLevel classLevel, String displayName, String metaId) {

        // The first argument is always null. The caller's id goes fourth, after the class level.
        return new AutoValue_GenericPassInfo(
                null,
                PassType.GENERIC,
                classLevel,
                id,
                displayName,
                metaId
        );
    }

    public static TypeAdapter<GenericPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_GenericPassInfo.GsonTypeAdapter(gson);
    }
}
