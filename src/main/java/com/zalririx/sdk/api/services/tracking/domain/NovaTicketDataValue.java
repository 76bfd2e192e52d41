/*
 * Holds a Nova ticket's type and data in final fields. type is required, data may be null, and
 * equals and hashCode treat a null data as equal only to another null.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class NovaTicketDataValue extends NovaTicketData {

    NovaTicketDataValue(
        TicketData.Type type,
        String data) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        // data is optional, and toString prints it as null in that case.
        this.data = data;
    }

    @com.google.gson.annotations.SerializedName("type")
    @Override
    public TicketData.Type type() {
        return type;
    }

    @com.google.gson.annotations.SerializedName("data")
    @Override
    public String data() {
        return data;
    }

    @Override
    public String toString() {
        return "NovaTicketData{"
            + "type=" + type + ", "
            + "data=" + data
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NovaTicketData) {
            NovaTicketData that = (NovaTicketData) o;
            return (this.type.equals(that.type()))
                && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When data is null the last step XORs in 0, so the result is (1000003 ^ type.hashCode())
        // * 1000003, wrapped to int.
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= (data == null) ? 0 : this.data.hashCode();
        return h;
    }

    private final TicketData.Type type;
    private final String data;

}
