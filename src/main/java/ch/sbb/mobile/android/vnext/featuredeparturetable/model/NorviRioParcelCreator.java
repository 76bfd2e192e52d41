/*
 * Parcelable.Creator for NorviRio$$Parcelable: createFromParcel starts a fresh IdentityCollection
 * per parcel and wraps the object returned by NorviRio$$Parcelable.read, while newArray only
 * allocates an empty array.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

/**
 * Creator of NorviRio$$Parcelable: reads the wrapped NorviRio back from a parcel.
 */
class NorviRioParcelCreator implements Parcelable.Creator<NorviRio$$Parcelable> {

    @Override
    public NorviRio$$Parcelable createFromParcel(Parcel parcel) {
        return new NorviRio$$Parcelable(NorviRio$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public NorviRio$$Parcelable[] newArray(int size) {
        return new NorviRio$$Parcelable[size];
    }
}
