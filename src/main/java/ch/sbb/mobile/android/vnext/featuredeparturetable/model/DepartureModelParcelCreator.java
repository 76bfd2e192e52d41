/*
 * Rebuilds a DepartureModel$$Parcelable from a parcel, starting a fresh identity map on each call
 * so objects are shared only within that one parcelled departure; newArray returns an array of
 * null entries.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

/**
 * Creator of DepartureModel$$Parcelable: reads the wrapped DepartureModel back from a parcel.
 */
class DepartureModelParcelCreator implements Parcelable.Creator<DepartureModel$$Parcelable> {

    @Override
    public DepartureModel$$Parcelable createFromParcel(Parcel parcel) {
        return new DepartureModel$$Parcelable(DepartureModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public DepartureModel$$Parcelable[] newArray(int size) {
        return new DepartureModel$$Parcelable[size];
    }
}
