/*
 * Holds the nine values behind a CalsaRa and supplies their accessors, along with toString, equals
 * and hashCode over all nine. CalsaRa.ofInternal and the Gson adapter both build a CalsaRaImpl,
 * whose constructor passes straight through to this one, so the null checks here apply to
 * code-built and parsed instances alike. equals and hashCode use the same fields in the same
 * order, so two values that are equal field by field also hash alike.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Immutable value fields for CalsaRa; type, classLevel and ckmNumber are required, and every
 * other field may be null.
 */
abstract class CalsaRaBase extends CalsaRa {

    /**
     * Null when built through CalsaRa.create, which passes no id.
     */
    private final String id;
    /**
     * ofInternal always supplies SWISS_PASS_TARIFF_ID here, but the JSON reader passes whatever
     * the input holds, including null.
     */
    private final String tariffId;
    private final PassType type;
    private final ClassLevel classLevel;
    private final Instant validFrom;
    private final Instant validTo;
    private final Instant createdAt;
    private final CkmNumber ckmNumber;
    /**
     * Stored as the reference given; nothing in this class copies or wraps the list, so equals,
     * hashCode and toString follow its current contents.
     */
    private final List<CalsaRaTravelcard> travelcards;

    CalsaRaBase(String id, String tariffId, PassType type, ClassLevel classLevel, Instant validFrom,
                  Instant validTo, Instant createdAt, CkmNumber ckmNumber, List<CalsaRaTravelcard> travelcards) {
        this.id = id;
        this.tariffId = tariffId;
        // The checks run in parameter order, so when several required values are null the message
        // names the first one: type before classLevel, and classLevel before ckmNumber.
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
        if (ckmNumber == null) {
            throw new NullPointerException("Null ckmNumber");
        }
        this.ckmNumber = ckmNumber;
        this.travelcards = travelcards;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Though deprecated, the value still takes part in equals and hashCode and is still written to
     * JSON by the adapter.
     */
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

    @SerializedName("ckmNumber")
    @Override
    public CkmNumber ckmNumber() {
        return ckmNumber;
    }

    @SerializedName("subscriptions")
    @Override
    public List<CalsaRaTravelcard> travelcards() {
        return travelcards;
    }

    /**
     * Prints every field, with null fields as "null" and the list through its own toString.
     */
    @Override
    public String toString() {
        return "CalsaRa{"
                + "id=" + id + ", "
                + "tariffId=" + tariffId + ", "
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "validFrom=" + validFrom + ", "
                + "validTo=" + validTo + ", "
                + "createdAt=" + createdAt + ", "
                + "ckmNumber=" + ckmNumber + ", "
                + "travelcards=" + travelcards
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CalsaRa) {
            CalsaRa that = (CalsaRa) o;
            // Compares through the other object's accessors, so any CalsaRa implementation can
            // be equal to this one. Nullable fields are compared null-safely, and the required
            // ones directly.
            return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
                    && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                    && (this.type.equals(that.type()))
                    && (this.classLevel.equals(that.classLevel()))
                    && ((this.validFrom == null) ? (that.validFrom() == null) : this.validFrom.equals(that.validFrom()))
                    && ((this.validTo == null) ? (that.validTo() == null) : this.validTo.equals(that.validTo()))
                    && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
                    && (this.ckmNumber.equals(that.ckmNumber()))
                    && ((this.travelcards == null) ? (that.travelcards() == null) : this.travelcards.equals(that.travelcards()));
        }
        return false;
    }

    /**
     * Follows the field order of equals and hashes a null optional field as 0, so instances that
     * are equal produce the same hash.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        // Each step multiplies by 1000003 and XORs in one field's hash, and int overflow simply
        // wraps. For a first field whose hash is 5, 1 * 1000003 = 1000003, then 1000003 ^ 5 =
        // 1000006.
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : this.id.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (validFrom == null) ? 0 : this.validFrom.hashCode();
        h$ *= 1000003;
        h$ ^= (validTo == null) ? 0 : this.validTo.hashCode();
        h$ *= 1000003;
        h$ ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
        h$ *= 1000003;
        h$ ^= this.ckmNumber.hashCode();
        h$ *= 1000003;
        h$ ^= (travelcards == null) ? 0 : this.travelcards.hashCode();
        return h$;
    }

}
