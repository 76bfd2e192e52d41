/*
 * Holds the nine values of a generic pass immutably. The constructor rejects a null type,
 * classLevel, metaId or displayName with NullPointerException, while id, tariffId and the three
 * instants may stay null. Accessors return the stored fields under the same JSON keys as PassRest.
 * equals accepts any GenericPassRest and compares through its accessors, counting two nulls as
 * equal. hashCode folds in the same nine fields, so equal objects hash alike.
 */
package com.zalririx.sdk.internal.adapters.json.pass;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.pass.tariff.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

/**
 * Declared abstract although it implements every accessor and inherits accept, so instances come
 * only from subclasses.
 */
abstract class GenericPassRestValue extends GenericPassRest {

    private final String id;
    private final TariffId tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final String metaId;
    private final String displayName;

    /**
     * Checks run in the order type, classLevel, metaId, displayName, so when several are null the
     * exception message names the first of them.
     */
    GenericPassRestValue(
        String id,
        TariffId tariffId,
        PassType type,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validTo,
        Instant createdAt,
        String metaId,
        String displayName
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
                if (metaId == null) {
                    throw new NullPointerException("Null metaId");
                } else {
                    this.metaId = metaId;
                    if (displayName == null) {
                        throw new NullPointerException("Null displayName");
                    } else {
                        this.displayName = displayName;
                    }
                }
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

    @SerializedName("metaId")
    public String metaId() {
        return this.metaId;
    }

    @SerializedName("displayName")
    public String displayName() {
        return this.displayName;
    }

    /**
     * Null fields print as the text "null".
     */
    public String toString() {
        return "GenericPassRest{id=" + this.id + ", tariffId=" + this.tariffId + ", type=" + this.type + ", classLevel=" + this.classLevel + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ", createdAt=" + this.createdAt + ", metaId=" + this.metaId + ", displayName=" + this.displayName + "}";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            // The other side is read through accessors, not fields, so any GenericPassRest with
            // matching accessor values compares equal, whatever its concrete class; null or
            // another type gives false.
            if (o instanceof GenericPassRest) {
                GenericPassRest that = (GenericPassRest) o;
                // Every mismatch breaks out of this block to the final return false; true is
                // returned only once all nine fields matched.
                label98:
                {
                    // Nullable fields compare null-safely: both null counts as a match, one null
                    // as a mismatch.
                    if (this.id == null) {
                        if (that.id() != null) {
                            break label98;
                        }
                    } else if (!this.id.equals(that.id())) {
                        break label98;
                    }

                    if (this.tariffId == null) {
                        if (that.tariffId() != null) {
                            break label98;
                        }
                    } else if (!this.tariffId.equals(that.tariffId())) {
                        break label98;
                    }

                    // type and classLevel are non-null on this side by the constructor, so equals
                    // is called on them directly; a null on the other side just yields false.
                    if (this.type.equals(that.type())
                        && this.classLevel.equals(that.classLevel())) {
                        if (this.validFrom == null) {
                            if (that.validFrom() != null) {
                                break label98;
                            }
                        } else if (!this.validFrom.equals(that.validFrom())) {
                            break label98;
                        }

                        if (this.validTo == null) {
                            if (that.validTo() != null) {
                                break label98;
                            }
                        } else if (!this.validTo.equals(that.validTo())) {
                            break label98;
                        }

                        if (this.createdAt == null) {
                            if (that.createdAt() != null) {
                                break label98;
                            }
                        } else if (!this.createdAt.equals(that.createdAt())) {
                            break label98;
                        }

                        // metaId and displayName are likewise guaranteed non-null here.
                        if (this.metaId.equals(that.metaId())
                            && this.displayName.equals(that.displayName())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in the next field's hash, with null counting as
        // 0. With id null, h goes from 1 to 1000003 and stays 1000003 after the XOR, and later
        // products wrap on int overflow. The fields are the same ones equals compares, which keeps
        // the two consistent.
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
        h *= 1000003;
        h ^= this.metaId.hashCode();
        h *= 1000003;
        h ^= this.displayName.hashCode();
        return h;
    }
}
