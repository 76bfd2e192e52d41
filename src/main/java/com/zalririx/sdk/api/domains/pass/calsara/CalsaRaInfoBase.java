/*
 * Holds the four values behind a CalsaRaInfo and provides their accessors, along with toString,
 * equals and hashCode over all four. Because the constructor rejects a null type, classLevel or
 * ckmNumber with NullPointerException, equals and hashCode can use those three directly and handle
 * only tariffId null-safely. equals reads the other object through its accessors, so any
 * CalsaRaInfo with equal values counts as equal to this one.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.annotations.SerializedName;

/**
 * Value fields for CalsaRaInfo; only tariffId may be null.
 */
abstract class CalsaRaInfoBase extends CalsaRaInfo {

    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final CkmNumber ckmNumber;

    /**
     * The checks run in parameter order, so with several nulls the message names the first: type,
     * then classLevel, then ckmNumber.
     */
    CalsaRaInfoBase(PassType type, ClassLevel classLevel, String tariffId, CkmNumber ckmNumber) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        if (ckmNumber == null) {
            throw new NullPointerException("Null ckmNumber");
        }
        this.ckmNumber = ckmNumber;
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return type;
    }

    @SerializedName("classLevel")
    @Override
    public ClassLevel classLevel() {
        return classLevel;
    }

    @SerializedName("tariffId")
    @Override
    public String tariffId() {
        return tariffId;
    }

    @SerializedName("ckmNumber")
    @Override
    public CkmNumber ckmNumber() {
        return ckmNumber;
    }

    @Override
    public String toString() {
        return "CalsaRaInfo{"
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "tariffId=" + tariffId + ", "
                + "ckmNumber=" + ckmNumber
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CalsaRaInfo) {
            CalsaRaInfo that = (CalsaRaInfo) o;
            return (this.type.equals(that.type()))
                    && (this.classLevel.equals(that.classLevel()))
                    && ((this.tariffId == null) ? (that.tariffId() == null) : this.tariffId.equals(that.tariffId()))
                    && (this.ckmNumber.equals(that.ckmNumber()));
        }
        return false;
    }

    /**
     * Mirrors the field order of equals: for each field it multiplies by 1000003 and XORs in that
     * field's hash, using 0 for a null tariffId.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        h$ *= 1000003;
        h$ ^= this.classLevel.hashCode();
        h$ *= 1000003;
        h$ ^= (tariffId == null) ? 0 : this.tariffId.hashCode();
        h$ *= 1000003;
        h$ ^= this.ckmNumber.hashCode();
        return h$;
    }

}
