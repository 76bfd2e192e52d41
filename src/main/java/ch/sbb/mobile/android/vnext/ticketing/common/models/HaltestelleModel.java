/*
 * Carries one stop's numeric code, name and two Verbund values, and can travel both as a
 * Parcelable and through Java serialization. The parcel layout is code, verbund, verbundcode,
 * name, which is not declaration order, and the Parcel constructor must read in that same order.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HaltestelleModel implements Parcelable,Serializable {

    private long code;
    private String name;
    /**
     * Boxed, so it stays null until set; after a parcel round trip it is always true or false.
     */
    private Boolean verbund;
    private long verbundcode;

    public HaltestelleModel() {

    }

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public long getVerbundcode() {
        return verbundcode;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it must handle null on an instance that
     * was never parcelled or set.
     */
    public Boolean isVerbund() {
        return verbund;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerbund(Boolean verbund) {
        this.verbund = verbund;
    }

    public void setVerbundcode(long verbundcode) {
        this.verbundcode = verbundcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.code);
        // verbund is a Boolean; a null value is written as false.
        dest.writeByte(Boolean.TRUE.equals(this.verbund) ? (byte) 1 : (byte) 0);
        dest.writeLong(this.verbundcode);
        dest.writeString(this.name);
    }

    protected HaltestelleModel(Parcel in) {
        this.code = in.readLong();
        this.verbund = in.readByte() != 0;
        this.verbundcode = in.readLong();
        this.name = in.readString();
    }

    public static final Creator<HaltestelleModel> CREATOR = new Creator<HaltestelleModel>() {
        @Override
        public HaltestelleModel createFromParcel(Parcel source) {
            return new HaltestelleModel(source);
        }

        @Override
        public HaltestelleModel[] newArray(int size) {
            return new HaltestelleModel[size];
        }
    };
}
