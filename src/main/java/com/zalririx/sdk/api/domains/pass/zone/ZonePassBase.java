/*
 * Stores the eight ZonePass fields and gives the type value semantics. The constructor enforces
 * the required fields: type, classLevel and zoneIds must be non-null, while id, tariffId and the
 * three instants may be null. equals, hashCode and toString each cover every field, so two passes
 * are equal exactly when all eight values match.
 */
package com.zalririx.sdk.api.domains.pass.zone;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import java.util.List;

abstract class ZonePassBase extends ZonePass {
    private final String id;
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final List<String> zoneIds;

    ZonePassBase(final String id, final String tariffId,
                 final PassType type, final ClassLevel classLevel,
                 final Instant validFrom, final Instant validTo,
                 final Instant createdAt, final List<String> zoneIds) {
        this.id = id;
        this.tariffId = tariffId;
        // Each null check throws a NullPointerException naming the field. This is what makes a
        // JSON object missing type, classLevel or zoneIds fail to deserialize in ZonePassImpl's
        // adapter.
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.createdAt = createdAt;
        if (zoneIds == null) {
            throw new NullPointerException("Null zoneIds");
        }
        // The list reference is kept as given, so later changes to the caller's list change this
        // pass's zoneIds, its equals result and its hash.
        this.zoneIds = zoneIds;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Marked deprecated on the accessor, yet equals, hashCode, toString and the JSON adapter all
     * still read it.
     */
    @Deprecated
    @Override
    public String tariffId() {
        return tariffId;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    public Instant validFrom() {
        return validFrom;
    }

    @Override
    public Instant validTo() {
        return validTo;
    }

    @Override
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    public List<String> zoneIds() {
        return zoneIds;
    }

    @Override
    public String toString() {
        return "ZonePass{"
                + "id=" + id + ", "
                + "tariffId=" + tariffId + ", "
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "createdAt=" + createdAt + ", "
                + "zoneIds=" + zoneIds
                + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any ZonePass through its accessors, not only this class. Nullable fields
        // use a null-safe comparison, while type, classLevel and zoneIds call equals directly
        // because the constructor rules out null for them.
        if (o instanceof ZonePass) {
            final ZonePass that = (ZonePass) o;
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                    && this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                    && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                    && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
                    && this.zoneIds.equals(that.zoneIds());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same 1000003 multiply-then-XOR mix as Zone over all eight fields in declaration
        // order, and a nullable field contributes 0 when null.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : id.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffId == null) ? 0 : tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (createdAt == null) ? 0 : createdAt.hashCode();
        h$ *= 1000003;
        h$ ^= zoneIds.hashCode();
        return h$;
    }
}
