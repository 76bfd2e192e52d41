/*
 * Holds one NovaDV ticket record in final fields. type, data, userData and fqCode are required and
 * checked for null in the constructor, while checkInStationName and novaTicketId may be null. The
 * class is abstract, so instances come from a subclass that calls this constructor. equals,
 * hashCode and toString are built from all six fields, with null-safe handling only for the two
 * optional ones.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class NovaDVTicketDataValue extends NovaDVTicketData {

    NovaDVTicketDataValue(
        TicketData.Type type,
        String data,
        NovaDVTicketData.UserData userData,
        String fqCode,
        String checkInStationName,
        String novaTicketId) {
        // Checks run in parameter order, so when several values are null the exception names the
        // first; for example, a null type together with a null data reports "Null type".
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
        if (userData == null) {
            throw new NullPointerException("Null userData");
        }
        this.userData = userData;
        if (fqCode == null) {
            throw new NullPointerException("Null fqCode");
        }
        this.fqCode = fqCode;
        // These two have no null check because they are optional, and equals and hashCode below
        // handle their null case.
        this.checkInStationName = checkInStationName;
        this.novaTicketId = novaTicketId;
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

    @com.google.gson.annotations.SerializedName("userData")
    @Override
    public NovaDVTicketData.UserData userData() {
        return userData;
    }

    @com.google.gson.annotations.SerializedName("fqCode")
    @Override
    public String fqCode() {
        return fqCode;
    }

    @com.google.gson.annotations.SerializedName("checkinStationName")
    @Override
    public String checkInStationName() {
        return checkInStationName;
    }

    @com.google.gson.annotations.SerializedName("novaTicketId")
    @Override
    public String novaTicketId() {
        return novaTicketId;
    }

    @Override
    public String toString() {
        return "NovaDVTicketData{"
            + "type=" + type + ", "
            + "data=" + data + ", "
            + "userData=" + userData + ", "
            + "fqCode=" + fqCode + ", "
            + "checkInStationName=" + checkInStationName + ", "
            + "novaTicketId=" + novaTicketId
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any NovaDVTicketData and compares through its accessors, so another
        // implementation with the same values is equal; the four required fields are compared
        // directly because the constructor rules out null.
        if (o instanceof NovaDVTicketData) {
            NovaDVTicketData that = (NovaDVTicketData) o;
            return (this.type.equals(that.type()))
                && (this.data.equals(that.data()))
                && (this.userData.equals(that.userData()))
                && (this.fqCode.equals(that.fqCode()))
                && ((this.checkInStationName == null) ? (that.checkInStationName() == null) : this.checkInStationName.equals(that.checkInStationName()))
                && ((this.novaTicketId == null) ? (that.novaTicketId() == null) : this.novaTicketId.equals(that.novaTicketId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for each field multiplies by 1000003 and then XORs in the field's hash,
        // letting int overflow wrap; a null optional field contributes 0. For example, after the
        // first step h is 1000003, which is then XORed with type's hash.
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.data.hashCode();
        h *= 1000003;
        h ^= this.userData.hashCode();
        h *= 1000003;
        h ^= this.fqCode.hashCode();
        h *= 1000003;
        h ^= (checkInStationName == null) ? 0 : this.checkInStationName.hashCode();
        h *= 1000003;
        h ^= (novaTicketId == null) ? 0 : this.novaTicketId.hashCode();
        return h;
    }

    private final TicketData.Type type;
    private final String data;
    private final NovaDVTicketData.UserData userData;
    private final String fqCode;
    private final String checkInStationName;
    private final String novaTicketId;

}
