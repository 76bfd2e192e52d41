/*
 * Describes a zone pass's tariff details as a PassInfo subtype: the tariff name, the zone ids, and
 * an optional list of named zones. create always sets the type to PassType.ZONES and passes
 * tariffName after zoneIdList in its constructor call. JSON conversion goes through the nested
 * adapter of ZonePassInfoImpl.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class ZonePassInfo extends PassInfo {

    public static ZonePassInfo  create(final ClassLevel classLevel, final String tariffId, final String tariffName,
                                       final List<String> zoneIdList, final List<Zone> zoneList) {

        return new ZonePassInfoImpl(PassType.ZONES, classLevel, tariffId, zoneIdList, tariffName, zoneList);
    }

    @SerializedName("tariffName")
    public abstract String tariffName();

    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();
    /** Is an optional list of zones with names.*/
    @SerializedName("zones")
    public abstract List<Zone> zones();

    public static TypeAdapter<ZonePassInfo> typeAdapter(final com.google.gson.Gson gson) {
        return new ZonePassInfoImpl.ZonePassInfoTypeAdapter(gson);
    }
}
