/*
 * Holds a Uic918_3TicketData record's type, data, user data and check-in station name in final
 * fields. The first three are required and null-checked, and the station name may be null. The
 * class is abstract, so instances come from a subclass. equals, hashCode and toString use all four
 * fields.
 */
package com.zalririx.sdk.api.services.tracking.domain;

abstract class Uic918TicketDataValue extends Uic918_3TicketData {

    Uic918TicketDataValue(
        TicketData.Type type,
        String data,
        Uic918_3TicketData.UserData userData,
        String checkInStationName) {
        // Checks run in the order type, data, userData, so the first null among them names the
        // exception.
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
        this.checkInStationName = checkInStationName;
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
    public Uic918_3TicketData.UserData userData() {
        return userData;
    }

    /**
     * The annotation spells the key checkinStationName with a lowercase i, the same key the image
     * adapter reads and writes, while the Java name keeps the capital I.
     */
    @com.google.gson.annotations.SerializedName("checkinStationName")
    @Override
    public String checkInStationName() {
        return checkInStationName;
    }

    @Override
    public String toString() {
        return "Uic918_3TicketData{"
            + "type=" + type + ", "
            + "data=" + data + ", "
            + "userData=" + userData + ", "
            + "checkInStationName=" + checkInStationName
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Uic918_3TicketData with equal accessor values counts as equal; only the station name
        // needs the null branch.
        if (o instanceof Uic918_3TicketData) {
            Uic918_3TicketData that = (Uic918_3TicketData) o;
            return (this.type.equals(that.type()))
                && (this.data.equals(that.data()))
                && (this.userData.equals(that.userData()))
                && ((this.checkInStationName == null) ? (that.checkInStationName() == null) : this.checkInStationName.equals(that.checkInStationName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Runs four multiply-and-XOR rounds; a null station name XORs in 0, so the final value is
        // the three-field result times 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.data.hashCode();
        h *= 1000003;
        h ^= this.userData.hashCode();
        h *= 1000003;
        h ^= (checkInStationName == null) ? 0 : this.checkInStationName.hashCode();
        return h;
    }

    private final TicketData.Type type;
    private final String data;
    private final Uic918_3TicketData.UserData userData;
    private final String checkInStationName;

}
