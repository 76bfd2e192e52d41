/*
 * Carries an AngeboteNotAvailableModel through an Android Parcel. The model holds no fields, so
 * the parcel gets only an identity number. write asks the IdentityCollection whether the instance
 * was already written, then either repeats its number or registers it. read turns a number back
 * into either the already rebuilt instance or a new one from the no-arg constructor.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AngeboteNotAvailableModel$$Parcelable implements Parcelable, ParcelWrapper<AngeboteNotAvailableModel> {

    private AngeboteNotAvailableModel angeboteNotAvailableModel;
    /**
     * Entry point Android uses to recreate the wrapper. Each call reads with its own new
     * IdentityCollection, so no instances are shared across calls.
     */
    public static final Creator<AngeboteNotAvailableModel$$Parcelable> CREATOR = new Creator<AngeboteNotAvailableModel$$Parcelable>() {
        @Override
        public AngeboteNotAvailableModel$$Parcelable createFromParcel(Parcel parcel) {
            return new AngeboteNotAvailableModel$$Parcelable(AngeboteNotAvailableModel$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        @Override
        public AngeboteNotAvailableModel$$Parcelable[] newArray(int size) {
            return new AngeboteNotAvailableModel$$Parcelable[size];
        }
    };

    public AngeboteNotAvailableModel$$Parcelable(AngeboteNotAvailableModel model) {
        angeboteNotAvailableModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh map per writeToParcel means shared instances are only detected within this one
        // write.
        write(angeboteNotAvailableModel, parcel, flags, new IdentityCollection());
    }

    public static void write(AngeboteNotAvailableModel angeboteNotAvailableModel, Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // -1 marks an instance not yet in the map; put registers it and returns the number that
        // read will later see.
        int identity = identityMap.getKey(angeboteNotAvailableModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(angeboteNotAvailableModel));
    }

    public static AngeboteNotAvailableModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known number returns the instance already rebuilt, keeping object identity. If that
        // number is only reserved, its read is still in progress and read throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AngeboteNotAvailableModel) identityMap.get(identity);
        }

        // Reserving before construction is what lets the check above spot loops; the finished
        // model is then stored under both numbers.
        int reservation = identityMap.reserve();
        AngeboteNotAvailableModel angeboteNotAvailableModel = new AngeboteNotAvailableModel();
        identityMap.put(reservation, angeboteNotAvailableModel);
        identityMap.put(identity, angeboteNotAvailableModel);
        return angeboteNotAvailableModel;
    }

    @Override
    public AngeboteNotAvailableModel getParcel() {
        return angeboteNotAvailableModel;
    }
}
