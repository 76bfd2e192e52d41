/*
 * Holds the seven common values of a half-fare pass immutably. The constructor rejects a null type
 * or classLevel with NullPointerException, while id, tariffId and the three instants may be null.
 * equals accepts any HalfFarePassRest and compares all seven values through its accessors,
 * treating two nulls as equal. hashCode folds in the same fields, so equal objects hash alike.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

/**
 * Abstract although it implements every accessor and inherits accept, so instances come only from
 * subclasses.
 */
abstract class HalfFarePassRestValue extends HalfFarePassRest {

    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;

    /**
     * type is checked before classLevel, so if both are null the message names type.
     */
    HalfFarePassRestValue(
        String id,
        TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt
    ) {
        this.id = id;
        this.tariffId = tariffId;
        if (type == null) {
            throw new NullPointerException("Null type");
        } else {
            this.type = type;
            if (classLevel == null) {
                throw new NullPointerException("Null classLevel");
            } else {
                this.classLevel = classLevel;
                this.validFrom = validFrom;
                this.validTo = validTo;
                this.createdAt = createdAt;
            }
        }
    }

    @SerializedName("id")
    public String id() {
        return this.id;
    }

    @SerializedName("tariffId")
    public TariffId tariffId() {
        return this.tariffId;
    }

    @SerializedName("type")
    public PassType type() {
        return this.type;
    }

    @SerializedName("classLevel")
    public ClassLevel classLevel() {
        return this.classLevel;
    }

    @SerializedName("validFrom")
    public Instant validFrom() {
        return this.validFrom;
    }

    @SerializedName("validTo")
    public Instant validTo() {
        return this.validTo;
    }

    @SerializedName("createdAt")
    public Instant createdAt() {
        return this.createdAt;
    }

    public String toString() {
        // Null fields print as "null".
        return "HalfFarePassRest{id=" + this.id + ", tariffId=" + this.tariffId + ", type=" + this.type + ", classLevel=" + this.classLevel + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ", createdAt=" + this.createdAt + "}";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // The other object is read through accessors, so any HalfFarePassRest with matching
            // values compares equal regardless of its concrete class; null or another type gives
            // false.
            if (o instanceof HalfFarePassRest) {
                HalfFarePassRest that = (HalfFarePassRest) o;
                // Each nullable field is compared null-safely: both null counts as a match, while
                // one null is a mismatch that returns false at once.
                if (this.id == null) {
                    if (that.id() != null) {
                        return false;
                    }
                } else if (!this.id.equals(that.id())) {
                    return false;
                }

                if (this.tariffId == null) {
                    if (that.tariffId() != null) {
                        return false;
                    }
                } else if (!this.tariffId.equals(that.tariffId())) {
                    return false;
                }

                // type and classLevel are never null on this side, so their equals is called
                // directly; a null from the other side simply gives false.
                if (this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())) {
                    if (this.validFrom == null) {
                        if (that.validFrom() != null) {
                            return false;
                        }
                    } else if (!this.validFrom.equals(that.validFrom())) {
                        return false;
                    }

                    if (this.validTo == null) {
                        if (that.validTo() != null) {
                            return false;
                        }
                    } else if (!this.validTo.equals(that.validTo())) {
                        return false;
                    }

                    if (this.createdAt == null) {
                        if (that.createdAt() != null) {
                            return false;
                        }
                    } else if (!this.createdAt.equals(that.createdAt())) {
                        return false;
                    }

                    // Reached only when all seven values matched.
                    return true;
                }
            }

            return false;
        }
    }

    public int hashCode() {
        // Starting from 1, each field multiplies h by 1000003 and then XORs in its hash, with null
        // as 0. For example, a null id leaves h at 1000003 after the first step, and later
        // products wrap on int overflow.
        int h = 1;
        h *= 1000003;
        h ^= this.id == null ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= this.tariffId == null ? 0 : this.tariffId.hashCode();
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.classLevel.hashCode();
        h *= 1000003;
        h ^= this.validFrom == null ? 0 : this.validFrom.hashCode();
        h *= 1000003;
        h ^= this.validTo == null ? 0 : this.validTo.hashCode();
        h *= 1000003;
        h ^= this.createdAt == null ? 0 : this.createdAt.hashCode();
        return h;
    }
}
