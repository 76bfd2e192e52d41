/*
 * Contact record that can travel between Android components as a Parcelable. The parcel
 * constructor and writeToParcel move the same five strings in the same order. That order must stay
 * in step on both sides: reordering only one side would shift every field into the wrong slot.
 */
package com.cyletec.profile.api.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileContact implements Parcelable {

    public static final Parcelable.Creator<MobileContact> CREATOR =
            new Parcelable.Creator<MobileContact>() {
                @Override
                public MobileContact createFromParcel(Parcel in) {
                    return new MobileContact(in);
                }

                @Override
                public MobileContact[] newArray(int size) {
                    return new MobileContact[size];
                }
            };

    public String mobileHash;
    public String mobileNumber;
    public String name;
    public String vid;
    public String imageURL;

    protected MobileContact(Parcel in) {
        mobileHash = in.readString();
        mobileNumber = in.readString();
        name = in.readString();
        vid = in.readString();
        imageURL = in.readString();
    }

    /**
     * Leaves mobileHash null, so a contact built here is parcelled with a null hash.
     */
    public MobileContact(String mobileNumber, String vid, String imageURL, String name) {
        this.mobileNumber = mobileNumber;
        this.vid = vid;
        this.imageURL = imageURL;
        this.name = name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileHash);
        dest.writeString(mobileNumber);
        dest.writeString(name);
        dest.writeString(vid);
        dest.writeString(imageURL);
    }
}
