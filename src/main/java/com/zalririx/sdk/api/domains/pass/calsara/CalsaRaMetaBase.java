/*
 * Holds the single pass type behind a CalsaRaMeta, refusing null in the constructor, and bases
 * toString, equals and hashCode on that one value. Any CalsaRaMeta whose type() equals this one's
 * is equal to it.
 */
package com.zalririx.sdk.api.domains.pass.calsara;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.google.gson.annotations.SerializedName;

/**
 * Value fields for CalsaRaMeta; type is required.
 */
abstract class CalsaRaMetaBase extends CalsaRaMeta {

    private final PassType type;

    CalsaRaMetaBase(PassType type) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
    }

    @SerializedName("type")
    @Override
    public PassType type() {
        return type;
    }

    @Override
    public String toString() {
        return "CalsaRaMeta{" + "type=" + type + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CalsaRaMeta) {
            CalsaRaMeta that = (CalsaRaMeta) o;
            return (this.type.equals(that.type()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is (1 * 1000003) ^ type.hashCode(), so equal types give equal hashes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        return h$;
    }

}
