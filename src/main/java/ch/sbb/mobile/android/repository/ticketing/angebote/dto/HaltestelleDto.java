/*
 * Represents a stop with a numeric code, a network code, a name and an optional Boolean verbund
 * flag, and implements Parcelable so Android can pass it between components. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (long, byte, long, string); changing
 * one without the other corrupts the values read back.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class HaltestelleDto implements Parcelable {
    /**
     * code, verbundcode and name are final and set only in the Parcel constructor, so verbund is
     * the only field that can change after creation.
     */
    private final long code;
    private Boolean verbund;
    private final long verbundcode;
    private final String name;

    /**
     * Reads the fields in the order writeToParcel wrote them. A non-zero byte becomes true, so
     * verbund is never null right after unparcelling.
     */
    protected HaltestelleDto(Parcel in) {
        code = in.readLong();
        verbund = in.readByte() != 0;
        verbundcode = in.readLong();
        name = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<HaltestelleDto> CREATOR = new Creator<HaltestelleDto>() {
        @Override
        public HaltestelleDto createFromParcel(Parcel in) {
            return new HaltestelleDto(in);
        }

        @Override
        public HaltestelleDto[] newArray(int size) {
            return new HaltestelleDto[size];
        }
    };

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getVerbundcode() {
        return verbundcode;
    }

    public Boolean isVerbund() {
        return verbund;
    }

    public void setVerbund(Boolean verbund) {
        this.verbund = verbund;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Parcelable that the flattened data contains no special objects such as
        // file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(code);
        // A null verbund, for example after setVerbund(null), is written as 0 and reads back as
        // FALSE.
        dest.writeByte((byte) (Boolean.TRUE.equals(verbund) ? 1 : 0));
        dest.writeLong(verbundcode);
        dest.writeString(name);
    }
}
