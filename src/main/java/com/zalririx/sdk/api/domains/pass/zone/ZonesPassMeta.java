/*
 * Carries the metadata for a zones pass, the full list of zones with their ids and names, as a
 * PassMeta subtype. create always sets the type to PassType.ZONES. JSON conversion goes through
 * the nested adapter of ZonesPassMetaImpl.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassMeta;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ZonesPassMeta extends PassMeta {

    public static ZonesPassMeta create(final List<Zone> zones) {
        return new ZonesPassMetaImpl(PassType.ZONES, zones);
    }

    /** The list of zones (id and name) */
    @SerializedName("zones")
    public abstract List<Zone> zones();

    public static TypeAdapter<ZonesPassMeta> typeAdapter(final Gson gson) {
        return new ZonesPassMetaImpl.ZonesPassMetaTypeAdapter(gson);
    }

}
