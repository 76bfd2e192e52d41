/*
 * Holds a string-code ticket's type, short code and list of rows in final fields, and requires
 * only type. equals and hashCode compare the rows with List semantics, so two tickets holding the
 * same strings in a different row order are not equal.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import java.util.List;

abstract class StringCodeTicketDataValue extends StringCodeTicketData {

    StringCodeTicketDataValue(
        TicketData.Type type,
        String shortCode,
        List<String> rows) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.shortCode = shortCode;
        // The list reference is stored as passed and returned unchanged by rows(), so later
        // changes to that list show up in this object and in its hash.
        this.rows = rows;
    }

    @com.google.gson.annotations.SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @com.google.gson.annotations.SerializedName("shortCode")
    @Override
    public String shortCode() {
        return shortCode;
    }

    @com.google.gson.annotations.SerializedName("rows")
    @Override
    public List<String> rows() {
        return rows;
    }

    @Override
    public String toString() {
        return "StringCodeTicketData{"
            + "type=" + type + ", "
            + "shortCode=" + shortCode + ", "
            + "rows=" + rows
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StringCodeTicketData) {
            StringCodeTicketData that = (StringCodeTicketData) o;
            // A null shortCode or rows equals only a null on the other side, and an empty list
            // does not equal null.
            return (this.type.equals(that.type()))
                && ((this.shortCode == null) ? (that.shortCode() == null) : this.shortCode.equals(that.shortCode()))
                && ((this.rows == null) ? (that.rows() == null) : this.rows.equals(that.rows()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= (shortCode == null) ? 0 : this.shortCode.hashCode();
        h *= 1000003;
        h ^= (rows == null) ? 0 : this.rows.hashCode();
        return h;
    }

    private final TicketData.Type type;
    private final String shortCode;
    private final List<String> rows;

}
