/*
 * Immutable value holder behind GenericPass: the constructor checks and stores nine fields, the
 * accessors return them, and toString, equals and hashCode are built from the same fields. Type,
 * classLevel, metaId and displayName are required. Id, tariffId and the three instants may be
 * null, which equals and hashCode handle by treating two nulls as equal and a null as hash 0.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

abstract class BaseGenericPass extends GenericPass {

    private final String id;
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final String metaId;
    private final String displayName;

    /**
     * Throws NullPointerException naming the first missing required field, checked in the order
     * type, classLevel, metaId, displayName; the others are stored as given, so a pass built by
     * GenericPass.create keeps a null id and createdAt.
     */
    BaseGenericPass(String id, String tariffId, PassType type, ClassLevel classLevel,
                    Instant validFrom, Instant validTo, Instant createdAt,
                    String metaId, String displayName) {
        this.id = id;
        this.tariffId = tariffId;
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
        if (metaId == null) {
            throw new NullPointerException("Null metaId");
        }
        this.metaId = metaId;
        if (displayName == null) {
            throw new NullPointerException("Null displayName");
        }
        this.displayName = displayName;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    @Deprecated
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
    public String metaId() {
        return metaId;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    /**
     * Labels the output GenericPass and prints null fields as the text null.
     */
    @Override
    public String toString() {
        return "GenericPass{"
                + "id=" + id + ", "
                + "tariffId=" + tariffId + ", "
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "createdAt=" + createdAt + ", "
                + "metaId=" + metaId + ", "
                + "displayName=" + displayName
                + "}";
    }

    /**
     * Compares against any GenericPass through its accessors, not only this class, so two passes
     * with the same nine values are equal whatever their concrete class. Required fields are
     * compared directly because the constructor forbids null on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GenericPass) {
            GenericPass that = (GenericPass) o;
            return (this.id == null ? that.id() == null : this.id.equals(that.id()))
                    && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
                    && this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && (this.validFrom == null ? that.validFrom() == null : this.validFrom.equals(that.validFrom()))
                    && (this.validTo == null ? that.validTo() == null : this.validTo.equals(that.validTo()))
                    && (this.createdAt == null ? that.createdAt() == null : this.createdAt.equals(that.createdAt()))
                    && this.metaId.equals(that.metaId())
                    && this.displayName.equals(that.displayName());
        }
        return false;
    }

    /**
     * Folds the fields in the same order as equals: multiply by 1000003, then XOR in each field's
     * hash, with null optional fields adding 0, and int overflow simply wraps. For example, the
     * first step gives 1 * 1000003 = 1000003, which stays 1000003 when id is null and is XORed
     * with the id hash otherwise.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (tariffId == null) ? 0 : tariffId.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= classLevel.hashCode();
        h *= 1000003;
        h ^= (validFrom == null) ? 0 : validFrom.hashCode();
        h *= 1000003;
        h ^= (validTo == null) ? 0 : validTo.hashCode();
        h *= 1000003;
        h ^= (createdAt == null) ? 0 : createdAt.hashCode();
        h *= 1000003;
        h ^= metaId.hashCode();
        h *= 1000003;
        h ^= displayName.hashCode();
        return h;
    }
}
