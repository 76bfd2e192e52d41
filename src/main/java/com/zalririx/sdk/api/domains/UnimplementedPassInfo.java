/*
 * Fallback pass info whose type accessor always returns UNKNOWN. typeAdapter supplies Gson
 * serialization.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class UnimplementedPassInfo extends PassInfo {

    public static TypeAdapter<UnimplementedPassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPassInfo.GsonTypeAdapter(gson);
    }

    @Override
    public PassType type() {
        return PassType.UNKNOWN;
    }
}
