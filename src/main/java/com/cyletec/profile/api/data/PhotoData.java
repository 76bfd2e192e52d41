/*
 * Location and device readings attached to a photo, passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor handle the seven fields in one fixed order.
 */
package com.cyletec.profile.api.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoData implements Parcelable {

    public static final Parcelable.Creator<PhotoData> CREATOR =
            new Parcelable.Creator<PhotoData>() {
                @Override
                public PhotoData createFromParcel(Parcel in) {
                    return new PhotoData(in);
                }

                @Override
                public PhotoData[] newArray(int size) {
                    return new PhotoData[size];
                }
            };

    /**
     * Boxed types let each reading be absent, and that null is kept across parcelling.
     */
    public Double latitude;
    public Double longitude;
    public Long deviceCreatedTimestamp;
    public String timezone;
    public Integer altitude;
    public Double batteryLevel;
    public Long timestamp;

    public PhotoData() {}

    /**
     * Reads must mirror the order used in writeToParcel exactly. readValue returns null for a
     * value that was written as null, so missing readings survive the round trip.
     */
    protected PhotoData(Parcel in) {
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        deviceCreatedTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        timezone = in.readString();
        altitude = (Integer) in.readValue(Integer.class.getClassLoader());
        batteryLevel = (Double) in.readValue(Double.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which lets boxed nulls be written; timezone
        // uses writeString, which also accepts null.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(deviceCreatedTimestamp);
        dest.writeString(timezone);
        dest.writeValue(altitude);
        dest.writeValue(batteryLevel);
        dest.writeValue(timestamp);
    }
}
