/*
 * Generic pass info adds metaId and displayName to the shared type, class level and tariff id.
 * Create fixes the type to GENERIC and unwraps the TariffId, and typeAdapter hands Gson the
 * adapter for this type.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.annotations.SerializedName;

public abstract class GenericPassInfo extends PassInfo {

    public static GenericPassInfo create(TariffId tariffId, ClassLevel classLevel, String metaId, String displayName) {
        // A null tariffId throws here when value() is called on it.
        return new GenericPassInfoImpl(PassType.GENERIC, classLevel, tariffId.value(), metaId, displayName);
    }

    @SerializedName("metaId")
    public abstract String metaId();

    @SerializedName("displayName")
    public abstract String displayName();

    public static TypeAdapter<GenericPassInfo> typeAdapter(Gson gson) {
        return new GenericPassInfoImpl.GenericPassInfoAdapter(gson);
    }
}
