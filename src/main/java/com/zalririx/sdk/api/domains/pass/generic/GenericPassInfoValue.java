/*
 * Immutable value holder for GenericPassInfo: the constructor validates and stores five fields,
 * and toString, equals and hashCode use all of them. Only tariffId may be null.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.pass.PassType;
import com.zalririx.sdk.api.domains.user.ClassLevel;

import com.google.gson.annotations.SerializedName;

abstract class GenericPassInfoValue extends GenericPassInfo {

    private final PassType type;
    private final ClassLevel classLevel;
    private final String tariffId;
    private final String metaId;
    private final String displayName;

    /**
     * Checks run in the order type, classLevel, metaId, displayName, so the NullPointerException
     * names the first missing one; tariffId is stored unchecked.
     */
    GenericPassInfoValue(PassType type, ClassLevel classLevel, String tariffId, String metaId, String displayName) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (classLevel == null) {
            throw new NullPointerException("Null classLevel");
        }
        this.classLevel = classLevel;
        this.tariffId = tariffId;
        if (metaId == null) {
            throw new NullPointerException("Null metaId");
        }
        this.metaId = metaId;
        if (displayName == null) {
            throw new NullPointerException("Null displayName");
        }
        this.displayName = displayName;
    }

    /**
     * Each accessor repeats the JSON key annotation of the abstract method it overrides.
     */
    @Override
    @SerializedName("type")
    public PassType type() {
        return type;
    }

    @Override
    @SerializedName("classLevel")
    public ClassLevel classLevel() {
        return classLevel;
    }

    @Override
    @SerializedName("tariffId")
    public String tariffId() {
        return tariffId;
    }

    @Override
    @SerializedName("metaId")
    public String metaId() {
        return metaId;
    }

    @Override
    @SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    @Override
    public String toString() {
        // Labels the output GenericPassInfo; a null tariffId prints as null.
        return "GenericPassInfo{"
                + "type=" + type + ", "
                + "classLevel=" + classLevel + ", "
                + "tariffId=" + tariffId + ", "
                + "metaId=" + metaId + ", "
                + "displayName=" + displayName
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any GenericPassInfo through its accessors, so equal values make equal objects
        // across concrete classes; only tariffId needs a null-safe comparison because the other
        // four are non-null on this side.
        if (o instanceof GenericPassInfo) {
            GenericPassInfo that = (GenericPassInfo) o;
            return this.type.equals(that.type())
                    && this.classLevel.equals(that.classLevel())
                    && (this.tariffId == null ? that.tariffId() == null : this.tariffId.equals(that.tariffId()))
                    && this.metaId.equals(that.metaId())
                    && this.displayName.equals(that.displayName());
        }
        return false;
    }

    /**
     * Follows the field order of equals: start at 1, multiply by 1000003 before XORing in each
     * field's hash, with a null tariffId adding 0, so a change to the field list must be made in
     * both methods.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= classLevel.hashCode();
        h *= 1000003;
        h ^= (tariffId == null) ? 0 : tariffId.hashCode();
        h *= 1000003;
        h ^= metaId.hashCode();
        h *= 1000003;
        h ^= displayName.hashCode();
        return h;
    }
}
