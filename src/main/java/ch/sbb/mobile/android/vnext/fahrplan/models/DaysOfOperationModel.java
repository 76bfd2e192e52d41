/*
 * Holds two strings, mainline and subline, and writes them to a Parcel by hand. writeToParcel
 * writes mainline then subline, and the Parcel constructor reads them back in that same order.
 * Changing the order on only one side swaps the two values.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DaysOfOperationModel implements Parcelable {
    private String subline;
    private String mainline;

    public DaysOfOperationModel(final String mainline, final String subline) {
        this.mainline = mainline;
        this.subline = subline;
    }

    public String getMainline() {
        return mainline;
    }

    public String getSubline() {
        return subline;
    }

    public void setMainline(final String mainline) {
        this.mainline = mainline;
    }

    public void setSubline(final String subline) {
        this.subline = subline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mainline);
        dest.writeString(subline);
    }

    /**
     * Leaves both strings null until the setters are called.
     */
    public DaysOfOperationModel() {
    }

    protected DaysOfOperationModel(final Parcel in) {
        mainline = in.readString();
        subline = in.readString();
    }

    /**
     * Rebuilds an instance through the protected Parcel constructor, so the read order lives in
     * that constructor only.
     */
    public static final Parcelable.Creator<DaysOfOperationModel> CREATOR = new Parcelable.Creator<DaysOfOperationModel>() {
        @Override
        public DaysOfOperationModel createFromParcel(final Parcel source) {
            return new DaysOfOperationModel(source);
        }

        @Override
        public DaysOfOperationModel[] newArray(final int size) {
            return new DaysOfOperationModel[size];
        }
    };
}
