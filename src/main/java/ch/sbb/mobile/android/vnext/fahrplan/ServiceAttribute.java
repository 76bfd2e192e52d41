/*
 * A parcelable pair of a name and an icon. It is built with the no-argument constructor and
 * setters, then passed between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same order, name first and then icon, or the fields would be read into
 * the wrong places.
 */
package ch.sbb.mobile.android.vnext.fahrplan;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.common.Icon;

public class ServiceAttribute implements Parcelable {

    /**
     * Android looks up this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ServiceAttribute> CREATOR = new ServiceAttributeCreator();

    private String name;

    private Icon icon;

    public ServiceAttribute() {
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        // Zero, because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.icon, 0);
    }

    protected ServiceAttribute(Parcel in) {
        this.name = in.readString();
        // Icon's class loader is passed so the nested parcelable class can be found while
        // unparcelling.
        this.icon = in.readParcelable(Icon.class.getClassLoader());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    private static class ServiceAttributeCreator implements Creator<ServiceAttribute> {
        @Override
        public ServiceAttribute createFromParcel(Parcel in) {
            return new ServiceAttribute(in);
        }

        @Override
        public ServiceAttribute[] newArray(int size) {
            return new ServiceAttribute[size];
        }
    }
}
