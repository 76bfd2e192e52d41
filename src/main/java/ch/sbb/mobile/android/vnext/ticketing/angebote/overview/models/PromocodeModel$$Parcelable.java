/*
 * Lets a PromocodeModel travel in an Android Parcel as an identity number, followed by its
 * promocode string on a first occurrence. write and read are static and take an
 * IdentityCollection, so callers can share one map. writeToParcel and CREATOR each use a new map.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PromocodeModel$$Parcelable implements Parcelable, ParcelWrapper<PromocodeModel> {

    private PromocodeModel promocodeModel;
    public static final Creator<PromocodeModel$$Parcelable> CREATOR = new Creator<PromocodeModel$$Parcelable>() {
        @Override
        public PromocodeModel$$Parcelable createFromParcel(Parcel parcel) {
            return new PromocodeModel$$Parcelable(PromocodeModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public PromocodeModel$$Parcelable[] newArray(int size) {
            return new PromocodeModel$$Parcelable[size];
        }
    };

    public PromocodeModel$$Parcelable(PromocodeModel model) {
        promocodeModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(promocodeModel, parcel, flags, new IdentityCollection());
    }

    public static void write(PromocodeModel promocodeModel, Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // If this map already holds the instance, only its number goes out, and read then returns
        // the instance it built earlier for that number.
        int identity = identityMap.getKey(promocodeModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(promocodeModel));
        // A null promocode is written as null and read back as null.
        parcel.writeString(promocodeModel.getPromocode());
    }

    public static PromocodeModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Still-reserved means this same model's read is in progress, so the data loops and
            // read stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PromocodeModel) identityMap.get(identity);
        }

        // Reads must follow the same order as write: the number first, then the promocode, which
        // goes in via setPromocode after the instance is reserved.
        int reservation = identityMap.reserve();
        PromocodeModel promocodeModel = new PromocodeModel();
        identityMap.put(reservation, promocodeModel);
        promocodeModel.setPromocode(parcel.readString());
        identityMap.put(identity, promocodeModel);
        return promocodeModel;
    }

    @Override
    public PromocodeModel getParcel() {
        return promocodeModel;
    }
}
