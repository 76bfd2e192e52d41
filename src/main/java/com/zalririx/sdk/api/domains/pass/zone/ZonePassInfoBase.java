/*
 * Stores the six ZonePassInfo fields and provides value semantics over them. type, classLevel and
 * the zone id list are required and checked in the constructor, while tariffId, tariffName and
 * zones may be null. equals accepts any ZonePassInfo and compares through its accessors, so a
 * differently implemented info with the same values is equal.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class ZonePassInfoBase extends ZonePassInfo {
    private final PassType passType;
    private final ClassLevel classLevel;
    /**
     * The field names differ from the accessors and JSON keys: tariffIdentifier backs tariffId,
     * tariffLabel backs tariffName, zoneIdList backs zoneIds and zoneList backs zones.
     */
    private final String tariffIdentifier;
    private final List<String> zoneIdList;
    private final String tariffLabel;
    private final List<Zone> zoneList;

    /**
     * The parameter order is type, classLevel, tariffId, zoneIdList, tariffName, zoneList, which
     * differs from the order of ZonePassInfo.create. Swapping the two String arguments would still
     * compile but mix up tariff id and name.
     */
    ZonePassInfoBase(final PassType type, final ClassLevel classLevel, final String tariffIdentifier,
                     final List<String> zoneIdList, final String tariffName, final List<Zone> zoneList) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.passType = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.tariffIdentifier = tariffIdentifier;
        // The message names the key zoneIds rather than the parameter, matching the accessor and
        // its JSON name.
        if (zoneIdList == null) {
            throw new NullPointerException("Null zoneIds");
        }
        this.zoneIdList = zoneIdList;
        this.tariffLabel = tariffName;
        // zones stays null when not supplied and is not defaulted to an empty list, so readers of
        // zones() must check for null.
        this.zoneList = zoneList;
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return passType;
    }

    @SerializedName("classLevel")
    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @SerializedName("tariffId")
    @Override
    public String tariffId() {
        return tariffIdentifier;
    }

    @SerializedName("zoneIds")
    @Override
    public List<String> zoneIds() {
        return zoneIdList;
    }

    @SerializedName("tariffName")
    @Override
    public String tariffName() {
        return tariffLabel;
    }

    @SerializedName("zones")
    @Override
    public List<Zone> zones() {
        return zoneList;
    }

    @Override
    public String toString() {
        return "ZonePassInfo{"
                + "type=" + passType + ", "
                + "classLevel=" + classLevel + ", "
                + "tariffId=" + tariffIdentifier + ", "
                + "zoneIds=" + zoneIdList + ", "
                + "tariffName=" + tariffLabel + ", "
                + "zones=" + zoneList
                + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZonePassInfo) {
            final ZonePassInfo that = (ZonePassInfo) o;
            // passType, classLevel and zoneIdList are compared with plain equals because the
            // constructor guarantees they are non-null. The remaining fields use the null-safe
            // form.
            return this.passType.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && ((this.tariffIdentifier == null) ? (that.tariffId() == null) : this.tariffIdentifier.equals(that.tariffId()))
                    && this.zoneIdList.equals(that.zoneIds())
                    && ((this.tariffLabel == null) ? (that.tariffName() == null) : this.tariffLabel.equals(that.tariffName()))
                    && ((this.zoneList == null) ? (that.zones() == null) : this.zoneList.equals(that.zones()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= passType.hashCode();
        h$ *= 1000003;
        h$ ^= classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffIdentifier == null) ? 0 : tariffIdentifier.hashCode();
        h$ *= 1000003;
        h$ ^= zoneIdList.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffLabel == null) ? 0 : tariffLabel.hashCode();
        h$ *= 1000003;
        h$ ^= (zoneList == null) ? 0 : zoneList.hashCode();
        return h$;
    }
}
