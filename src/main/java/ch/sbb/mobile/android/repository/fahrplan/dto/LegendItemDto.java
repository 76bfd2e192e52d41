/*
 * Carries a legend entry as a code and description pair that Android can write to and rebuild from
 * a Parcel, and that compares by value. The Parcel constructor, reached through CREATOR, reads the
 * two strings in the same order that writeToParcel writes them.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class LegendItemDto implements Parcelable {

    public LegendItemDto(String code, String description) {
        this.code = code;
        this.description = description;
    }

    private LegendItemDto(Parcel in) {
        code = in.readString();
        description = in.readString();
    }

    @Override
    public boolean equals(Object o) {

        // Two items are equal only when both code and description match. Equals and hashCode
        // dereference both fields, so each must be non-null when either method runs.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegendItemDto that = (LegendItemDto) o;

        if (!code.equals(that.code)) return false;
        return description.equals(that.description);

    }

    @Override
    public int hashCode() {
        int result = code.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    public static final Creator<LegendItemDto> CREATOR = new Creator<LegendItemDto>() {
        @Override
        public LegendItemDto createFromParcel(Parcel in) {
            return new LegendItemDto(in);
        }

        @Override
        public LegendItemDto[] newArray(int size) {
            return new LegendItemDto[size];
        }
    };

    public String code;
    public String description;

    public final String getCode() {
        return code;
    }

    /**
     * Changing code or description changes hashCode, so an item must not be changed while it sits
     * in a hash-based set or map.
     */
    public final void setCode(String code) {
        this.code = code;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(code);
        dest.writeString(description);
    }
}
