/*
 * Immutable holder for image ticket data. The constructor rejects null for every field except the
 * check-in station name, and the accessors return the stored references under the JSON names the
 * abstract class declares. equals and hashCode use the same five fields and both tolerate a null
 * station name, so instances behave consistently as map keys or set members. The class is abstract
 * and package-private, so it can only be instantiated through a subclass in this package.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

abstract class ImageTicketDataImpl extends ImageTicketData {

    /**
     * Stored here because ImageTicketData leaves type() from TicketData abstract.
     */
    private final Type type;
    private final String mimeType;
    private final String data;

    private final ImageTicketData.UserData userData;
    /**
     * The only field that may be null; equals, hashCode and toString each handle that case.
     */
    private final String checkInStationName;

    /**
     * Checks run in the order type, mimeType, data, userData, so the first null decides the
     * exception message; for example, a null mimeType together with a null data reports "Null
     * mimeType".
     */
    ImageTicketDataImpl(TicketData.Type type, String mimeType, String data, ImageTicketData.UserData userData, String checkInStationName) {
        if (type == null) {
            throw new NullPointerException("Null type");
        } else {
            this.type = type;
            if (mimeType == null) {
                throw new NullPointerException("Null mimeType");
            } else {
                this.mimeType = mimeType;
                if (data == null) {
                    throw new NullPointerException("Null data");
                } else {
                    this.data = data;
                    if (userData == null) {
                        throw new NullPointerException("Null userData");
                    } else {
                        this.userData = userData;
                        this.checkInStationName = checkInStationName;
                    }
                }
            }
        }
    }

    /**
     * The ticket data's type.
     */
    @Override
    @SerializedName("type")
    public TicketData.Type type() {
        return this.type;
    }

    @Override
    @SerializedName("mimeType")
    public String mimeType() {
        return this.mimeType;
    }

    /**
     * The IMAGE content.
     *
     */
    @Override
    @SerializedName("data")
    public String data() {
        return this.data;
    }


    @Override
    @SerializedName("userData")
    public ImageTicketData.UserData userData() {
        return this.userData;
    }

    @Override
    @SerializedName("checkinStationName")
    public String checkInStationName() {
        return this.checkInStationName;
    }

    @Override
    public String toString() {
        return "ImageTicketData{type=" + this.type + ", mimeType=" + this.mimeType + ", data=" + this.data + ", userData=" + this.userData + ", checkInStationName=" + this.checkInStationName + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        // Matches any ImageTicketData, not only this implementation, by reading the other object
        // through its accessors. Reaching break matched means every field agreed and leads to
        // result = true; falling out of the block returns false.
        if (o == this) {
            result = true;
        } else {
            matched:
            {
                if (o instanceof ImageTicketData) {
                    ImageTicketData that = (ImageTicketData) o;
                    if (this.type.equals(that.type()) && this.mimeType.equals(that.mimeType()) && this.data.equals(that.data()) && this.userData.equals(that.userData())) {
                        // Two null station names count as equal, while a null on only one side
                        // fails the match.
                        if (this.checkInStationName == null) {
                            if (that.checkInStationName() == null) {
                                break matched;
                            }
                        } else if (this.checkInStationName.equals(that.checkInStationName())) {
                            break matched;
                        }
                    }
                }

                result = false;
                return result;
            }

            result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 1000003 and then XORs in one field's hash, in
        // constructor order, so reordering the fields changes every result; a null station name
        // contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= this.mimeType.hashCode();
        h *= 1000003;
        h ^= this.data.hashCode();
        h *= 1000003;
        h ^= this.userData.hashCode();
        h *= 1000003;
        h ^= this.checkInStationName == null ? 0 : this.checkInStationName.hashCode();
        return h;
    }

}
