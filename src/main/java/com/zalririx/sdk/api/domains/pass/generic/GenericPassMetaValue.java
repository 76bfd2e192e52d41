/*
 * Immutable value holder for GenericPassMeta: the constructor rejects null for all six fields, so
 * the accessors never return null and toString, equals and hashCode need no null checks.
 */
package com.zalririx.sdk.api.domains.pass.generic;

import com.zalririx.sdk.api.domains.pass.PassType;

import com.google.gson.annotations.SerializedName;

abstract class GenericPassMetaValue extends GenericPassMeta {

    private final PassType type;
    private final String id;
    private final String displayName;
    private final Boolean hasFirstClass;
    private final Boolean hasSecondClass;
    private final Boolean hasValidTo;

    /**
     * Checks type, id, displayName, then the three flags in order; the first null throws a
     * NullPointerException naming that field, so a flag left as a null Boolean is rejected rather
     * than treated as false.
     */
    GenericPassMetaValue(PassType type, String id, String displayName,
                         Boolean hasFirstClass, Boolean hasSecondClass, Boolean hasValidTo) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (displayName == null) {
            throw new NullPointerException("Null displayName");
        }
        this.displayName = displayName;
        if (hasFirstClass == null) {
            throw new NullPointerException("Null hasFirstClass");
        }
        this.hasFirstClass = hasFirstClass;
        if (hasSecondClass == null) {
            throw new NullPointerException("Null hasSecondClass");
        }
        this.hasSecondClass = hasSecondClass;
        if (hasValidTo == null) {
            throw new NullPointerException("Null hasValidTo");
        }
        this.hasValidTo = hasValidTo;
    }

    /**
     * Each accessor carries the same JSON key as the abstract method it overrides.
     */
    @Override
    @SerializedName("type")
    public PassType type() {
        return type;
    }

    @Override
    @SerializedName("id")
    public String id() {
        return id;
    }

    @Override
    @SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    @Override
    @SerializedName("hasFirstClass")
    public Boolean hasFirstClass() {
        return hasFirstClass;
    }

    @Override
    @SerializedName("hasSecondClass")
    public Boolean hasSecondClass() {
        return hasSecondClass;
    }

    @Override
    @SerializedName("hasValidTo")
    public Boolean hasValidTo() {
        return hasValidTo;
    }

    @Override
    public String toString() {
        // Prints all six fields under the GenericPassMeta label.
        return "GenericPassMeta{"
                + "type=" + type + ", "
                + "id=" + id + ", "
                + "displayName=" + displayName + ", "
                + "hasFirstClass=" + hasFirstClass + ", "
                + "hasSecondClass=" + hasSecondClass + ", "
                + "hasValidTo=" + hasValidTo
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any GenericPassMeta and compares through its accessors; the flags use
        // Boolean.equals, so TRUE and FALSE differ and a null from the other side simply gives
        // false.
        if (o instanceof GenericPassMeta) {
            GenericPassMeta that = (GenericPassMeta) o;
            return this.type.equals(that.type())
                    && this.id.equals(that.id())
                    && this.displayName.equals(that.displayName())
                    && this.hasFirstClass.equals(that.hasFirstClass())
                    && this.hasSecondClass.equals(that.hasSecondClass())
                    && this.hasValidTo.equals(that.hasValidTo());
        }
        return false;
    }

    /**
     * Multiplies by 1000003, then XORs in each field's hash in declaration order; starting from h
     * = 1, the first step gives 1000003 XOR type.hashCode(). Boolean.hashCode is 1231 for true and
     * 1237 for false, so flipping one flag changes the result.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= displayName.hashCode();
        h *= 1000003;
        h ^= hasFirstClass.hashCode();
        h *= 1000003;
        h ^= hasSecondClass.hashCode();
        h *= 1000003;
        h ^= hasValidTo.hashCode();
        return h;
    }
}
