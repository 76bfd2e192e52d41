/*
 * Lets Android carry an AdditionalTicketsModel in a Parcel. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and call the static write or read. These map an instance to a number,
 * so a repeated instance is sent only as that number. Only the number is written, and read
 * rebuilds the model with its no-arg constructor.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AdditionalTicketsModel$$Parcelable implements Parcelable, ParcelWrapper<AdditionalTicketsModel> {

    private AdditionalTicketsModel additionalTicketsModel;
    /**
     * Android finds this static field by name to rebuild the wrapper, and it always reads with an
     * empty identity map.
     */
    public static final Creator<AdditionalTicketsModel$$Parcelable> CREATOR = new Creator<AdditionalTicketsModel$$Parcelable>() {
        @Override
        public AdditionalTicketsModel$$Parcelable createFromParcel(Parcel parcel) {
            return new AdditionalTicketsModel$$Parcelable(AdditionalTicketsModel$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        @Override
        public AdditionalTicketsModel$$Parcelable[] newArray(int size) {
            return new AdditionalTicketsModel$$Parcelable[size];
        }
    };

    public AdditionalTicketsModel$$Parcelable(AdditionalTicketsModel model) {
        additionalTicketsModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(additionalTicketsModel, parcel, flags, new IdentityCollection());
    }

    public static void write(AdditionalTicketsModel additionalTicketsModel, Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // getKey gives -1 for an instance this map has not seen. A seen instance goes out as its
        // number alone, so writing one model twice with one map writes two equal ints.
        int identity = identityMap.getKey(additionalTicketsModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(additionalTicketsModel));
    }

    public static AdditionalTicketsModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A number that is known but still reserved belongs to an instance whose read hasn't
            // finished, so the reference loop can't be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AdditionalTicketsModel) identityMap.get(identity);
        }

        // The model is stored first under a reservation and then under the parcel's number, so
        // later back-references with that number return this same object.
        int reservation = identityMap.reserve();
        AdditionalTicketsModel additionalTicketsModel = new AdditionalTicketsModel();
        identityMap.put(reservation, additionalTicketsModel);
        identityMap.put(identity, additionalTicketsModel);
        return additionalTicketsModel;
    }

    @Override
    public AdditionalTicketsModel getParcel() {
        return additionalTicketsModel;
    }
}
