/*
 * Parcelable size and enabled flag for an icon, written to and rebuilt from a Parcel through
 * CREATOR.
 */
package ch.sbb.mobile.android.vnext.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Icon implements Parcelable {

    public static final Creator<Icon> CREATOR = new IconCreator();
    private int height;
    private int width;
    private boolean enabled;

    public Icon() {

    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order width, height, enabled must match the read order in Icon(Parcel); swapping
        // two would exchange width and height.
        dest.writeInt(width);
        dest.writeInt(height);
        // The flag travels as an int: true writes 1, false writes 0.
        dest.writeInt(enabled ? 1 : 0);
    }

    protected Icon(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        // Only 1 reads as true; any other stored int gives false.
        enabled = in.readInt() == 1;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    static final class IconCreator implements Creator<Icon> {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    }
}
