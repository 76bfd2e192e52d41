/*
 * Stores the pass type and zone list for ZonesPassMeta and supplies value semantics. Both fields
 * are required, so the constructor throws a NullPointerException naming the missing one; a null
 * list gives "Null zones".
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class ZonesPassMetaBase extends ZonesPassMeta {
    private final PassType passType;
    private final List<Zone> zoneList;

    ZonesPassMetaBase(final PassType type, final List<Zone> zoneList) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.passType = type;
        if (zoneList == null) {
            throw new NullPointerException("Null zones");
        }
        // The list is stored as given, so an empty list is accepted, and later changes to it show
        // up in zones(), equals and hashCode.
        this.zoneList = zoneList;
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return passType;
    }

    @SerializedName("zones")
    @Override
    public List<Zone> zones() {
        return zoneList;
    }

    @Override
    public String toString() {
        return "ZonesPassMeta{"
                + "type=" + passType + ", "
                + "zones=" + zoneList
                + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any ZonesPassMeta with an equal type and a zones list that is
        // equal element by element through Zone.equals.
        if (o instanceof ZonesPassMeta) {
            final ZonesPassMeta that = (ZonesPassMeta) o;
            return this.passType.equals(that.type())
                    && this.zoneList.equals(that.zones());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= passType.hashCode();
        h$ *= 1000003;
        h$ ^= zoneList.hashCode();
        return h$;
    }
}
