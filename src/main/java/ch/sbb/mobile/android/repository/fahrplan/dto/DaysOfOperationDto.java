/*
 * Two lines of days-of-operation text that can be passed between Android components as a
 * Parcelable.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class DaysOfOperationDto implements Parcelable {
    public String mainline;
    public String subline;

    public DaysOfOperationDto(String mainline, String subline) {
        this.mainline = mainline;
        this.subline = subline;
    }

    public String getMainline() {
        return mainline;
    }

    public String getSubline() {
        return subline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainline);
        dest.writeString(this.subline);
    }

    public DaysOfOperationDto() {
    }

    /**
     * Must read the strings in the order writeToParcel writes them, mainline then subline;
     * reversing either order swaps the two lines.
     */
    protected DaysOfOperationDto(Parcel in) {
        this.mainline = in.readString();
        this.subline = in.readString();
    }

    /**
     * Android finds this field by its exact name, CREATOR, and uses it to recreate instances from
     * a Parcel, so it must stay public static final.
     */
    public static final Parcelable.Creator<DaysOfOperationDto> CREATOR = new Parcelable.Creator<DaysOfOperationDto>() {
        @Override
        public DaysOfOperationDto createFromParcel(Parcel source) {
            return new DaysOfOperationDto(source);
        }

        @Override
        public DaysOfOperationDto[] newArray(int size) {
            return new DaysOfOperationDto[size];
        }
    };
}
