package ch.sbb.mobile.android.repository.fahrplan.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Standort dto.
 */
public class StandortDto implements Parcelable {
    /**
     * Parcelable factory; createFromParcel must read fields in exactly the order writeToParcel
     * writes them.
     */
    public static final Creator<StandortDto> CREATOR = new Creator<StandortDto>() {
        @Override
        public StandortDto createFromParcel(Parcel in) {
            return new StandortDto(in);
        }

        @Override
        public StandortDto[] newArray(int size) {
            return new StandortDto[size];
        }
    };

    private String displayName;
    private String externalId;
    private String address;
    private Type type;
    /**
     * Coordinates are held as long values and default to 0 when never set, so 0 cannot be told
     * apart from "unset".
     */
    private long longitude = 0;
    private long latitude = 0;
    private String transportmittel;

    /**
     * Instantiates a new Standort dto.
     */
    public StandortDto() {
    }

    /**
     * Field read order mirrors writeToParcel: three strings, type ordinal, longitude, latitude,
     * transportmittel. Any reorder on one side shifts every later value.
     */
    private StandortDto(Parcel in) {
        displayName = in.readString();
        externalId = in.readString();
        address = in.readString();
        int tmpType = in.readInt();
        // A -1 marker stands for a null type. Other values index values(), so reordering or
        // inserting enum constants changes what a parcelled ordinal decodes to.
        type = tmpType == -1 ? null : Type.values()[tmpType];
        longitude = in.readLong();
        latitude = in.readLong();
        transportmittel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets address.
     *
     * @return the address
     */
    public final String getAddress() {
        return address;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Gets external id.
     *
     * @return the external id
     */
    public final String getExternalId() {
        return externalId;
    }

    /**
     * Gets latitude.
     *
     * @return the latitude
     */
    public final long getLatitude() {
        return latitude;
    }

    /**
     * Gets longitude.
     *
     * @return the longitude
     */
    public final long getLongitude() {
        return longitude;
    }

    /**
     * Gets transportmittel.
     *
     * @return the transportmittel
     */
    public String getTransportmittel() {
        return transportmittel;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public final Type getType() {
        return type;
    }

    /**
     * Sets address.
     *
     * @param address the address
     */
    public final void setAddress(final String address) {
        this.address = address;
    }

    /**
     * Sets display name.
     *
     * @param displayName the display name
     */
    public final void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Sets external id.
     *
     * @param externalId the external id
     */
    public final void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    /**
     * Sets latitude.
     *
     * @param latitude the latitude
     */
    public final void setLatitude(final long latitude) {
        this.latitude = latitude;
    }

    /**
     * Sets longitude.
     *
     * @param longitude the longitude
     */
    public final void setLongitude(final long longitude) {
        this.longitude = longitude;
    }

    /**
     * Sets transportmittel.
     *
     * @param transportmittel the transportmittel
     */
    public void setTransportmittel(String transportmittel) {
        this.transportmittel = transportmittel;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public final void setType(final Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StandortDto{"
                + "displayName='" + displayName + '\''
                + ", externalId='" + externalId + '\''
                + ", address='" + address + '\''
                + ", type=" + type
                + ", longitude=" + longitude
                + ", latitude=" + latitude
                + ", transportmittel='" + transportmittel + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(externalId);
        dest.writeString(address);
        // Writes -1 for a null type so the reader can restore null; otherwise the ordinal, which
        // ties parcelled data to the current constant order.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(longitude);
        dest.writeLong(latitude);
        dest.writeString(transportmittel);
    }

    /**
     * The enum Type.
     */
    public enum Type {
        /**
         * Station type.
         */
        STATION("s"),
        /**
         * Poi type.
         */
        POI("p"),
        /**
         * Address type.
         */
        ADDRESS("a"),
        /**
         * Dummy type.
         */
        DUMMY("d"),
        /**
         * Unknown type.
         */
        UNKNOWN("u"),
        /**
         * Coordinates type.
         */
        COORDINATES("c");

        /**
         * One-letter code used to match incoming values in getType(String).
         */
        private final String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * Gets type.
         *
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * Gets type.
         *
         * @param t the t
         * @return the type
         */
        public static Type getType(String t) {
            // Linear scan over the six constants; comparison is type.getType().equals(t), so a
            // null t simply matches nothing.
            for (Type type : Type.values()) {
                if (type.getType().equals(t)) {
                    return type;
                }
            }
            // Any code that matches no constant, including null, maps to UNKNOWN rather than null,
            // so callers never receive null here.
            return UNKNOWN;
        }
    }
}
