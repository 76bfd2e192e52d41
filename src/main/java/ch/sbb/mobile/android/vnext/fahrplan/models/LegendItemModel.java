/*
 * Holds one legend entry, a code with its description and an optional icon, and lets it travel
 * between Android components as a Parcelable. Equality and hashing look only at code and
 * description. The icon is neither compared nor written to the parcel, so an instance rebuilt
 * through CREATOR has a null icon.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.common.Icon;

public class LegendItemModel implements Parcelable {
    private String code;
    private String description;
    private Icon icon;

    public LegendItemModel() {
        // Default ctor
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if((o == null) || (LegendItemModel.class != o.getClass())) {
            return false;
        }

        LegendItemModel that = (LegendItemModel)o;

        // A null code equals only another null code; otherwise String.equals decides.
        if(code != null ? !code.equals(that.code) : that.code != null) {
            return false;
        }

        return description != null ? description.equals(that.description) : that.description == null;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedCode() {
        // A code longer than two characters is cut to its first two characters plus a period, for
        // example "ICN" gives "IC.", while "IR" is returned unchanged; a null code makes length()
        // throw a NullPointerException.
        if(code.length() > 2) {
            String shortCode = code.substring(0, 2);

            return String.format("%s.", shortCode);
        }

        return this.code;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with 0 for a null field and a factor of 31, so equal
        // objects always get equal hashes.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);

        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    public LegendItemModel(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor, since a Parcel has
        // no field names.
        dest.writeString(this.code);
        dest.writeString(this.description);
    }

    protected LegendItemModel(Parcel in) {
        // Reads code then description, the order writeToParcel writes them.
        this.code = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<LegendItemModel> CREATOR = new Parcelable.Creator<LegendItemModel>() {
        @Override
        public LegendItemModel createFromParcel(Parcel source) {
            return new LegendItemModel(source);
        }

        @Override
        public LegendItemModel[] newArray(int size) {
            return new LegendItemModel[size];
        }
    };
}
