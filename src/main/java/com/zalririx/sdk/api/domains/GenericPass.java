/*
 * Generic pass: a Pass that also carries a display name and a meta id. The create method fixes the
 * type to GENERIC and leaves two slots null. typeAdapter supplies the generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

public abstract class GenericPass extends Pass {

    @SerializedName("displayName")
    public abstract String displayName();

    @SerializedName("metaId")
    public abstract String metaId();

    public static GenericPass create(String id, ClassLevel classLevel, Instant validFrom, Instant validTo,
                                     String displayName, String metaId) {

        // Arguments are positional. Reordering them could silently swap same-typed values, such as
        // the two Instants or the two trailing Strings. The first and seventh arguments are always
        // null here.
        return new AutoValue_GenericPass(
                null,
                id,
                PassType.GENERIC,
                classLevel,
                validFrom,
                validTo,
                null,
                displayName, metaId
        );
    }

    public static TypeAdapter<GenericPass> typeAdapter(Gson gson) {
        return new $AutoValue_GenericPass.GsonTypeAdapter(gson);
    }
}
