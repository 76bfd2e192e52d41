/*
 * Stores the seven fields of a tariff pass and gives the pass value semantics, with equality, hash
 * and text covering every field. The constructor throws NullPointerException for a null type or
 * classLevel and accepts null for everything else. This lets equals call type.equals and
 * classLevel.equals directly, while the nullable fields go through Objects.equals.
 */
package com.zalririx.sdk.api.domains.pass.tariff;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

/**
 * Value base for TariffPass; type and classLevel are required.
 */
abstract class TariffPassBase extends TariffPass {
    private final String id;
    /**
     * Kept as a plain string, since ofInternal unwraps the TariffId before it reaches this
     * constructor.
     */
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    TariffPassBase(final String id, final String tariffId, final PassType type,
                   final ClassLevel classLevel, final Instant validFrom, final Instant validTo,
                   final Instant createdAt) {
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
    }

    @Override
    public String id() {
        return id;
    }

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
    public String toString() {
        return "TariffPass{id=" + id + ", tariffId=" + tariffId + ", type=" + type
                + ", classLevel=" + classLevel + ", validFrom=" + validFrom + ", validTo=" + validTo
                + ", createdAt=" + createdAt + "}";
    }

    /**
     * Compares against any TariffPass through its accessors, not only against other TariffPassBase
     * objects. For example, a pass from create has a null id, so it never equals a pass from
     * ofInternal with the same tariff, class and dates but the id "p1".
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TariffPass)) {
            return false;
        }
        final TariffPass that = (TariffPass) o;
        return java.util.Objects.equals(id, that.id())
                && java.util.Objects.equals(tariffId, that.tariffId())
                && type.equals(that.type())
                && classLevel.equals(that.classLevel())
                && java.util.Objects.equals(validFrom, that.validFrom())
                && java.util.Objects.equals(validTo, that.validTo())
                && java.util.Objects.equals(createdAt, that.createdAt());
    }

    /**
     * Hashes the same seven fields that equals compares, so equal passes always get equal hashes.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }
}
