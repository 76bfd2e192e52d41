/*
 * Fallback pass whose type is always UNKNOWN, regardless of any "type" value in the data.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedPass extends Pass {

    public static TypeAdapter<UnimplementedPass> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPass.GsonTypeAdapter(gson);
    }

    /**
     * Overriding the accessor hard-codes UNKNOWN for every instance of this class.
     */
    @Override
    public PassType type() {
        return PassType.UNKNOWN;
    }
}
