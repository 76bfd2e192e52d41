/*
 * Moves a FahrartToggleModel through an Android Parcel. The static write emits an identity number
 * and, the first time it sees the instance, the travel mode's enum name. read consumes the same
 * two values in the same order and restores the mode through setFahrart. An IdentityCollection
 * shared across calls keeps repeated instances to a single number, while writeToParcel and CREATOR
 * each start a fresh one.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.types.TravelMode;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FahrartToggleModel$$Parcelable implements Parcelable, ParcelWrapper<FahrartToggleModel> {

    private FahrartToggleModel fahrartToggleModel;
    public static final Creator<FahrartToggleModel$$Parcelable> CREATOR = new Creator<FahrartToggleModel$$Parcelable>() {
        @Override
        public FahrartToggleModel$$Parcelable createFromParcel(Parcel parcel) {
            return new FahrartToggleModel$$Parcelable(FahrartToggleModel$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        @Override
        public FahrartToggleModel$$Parcelable[] newArray(int size) {
            return new FahrartToggleModel$$Parcelable[size];
        }
    };

    public FahrartToggleModel$$Parcelable(FahrartToggleModel model) {
        fahrartToggleModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(fahrartToggleModel, parcel, flags, new IdentityCollection());
    }

    public static void write(FahrartToggleModel fahrartToggleModel, Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // An instance already in the map is written as its number only, with no travel mode string
        // after it.
        int identity = identityMap.getKey(fahrartToggleModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(fahrartToggleModel));
        // The enum is sent by its name and a null mode as a null string, so null round-trips as
        // null.
        TravelMode fahrart = fahrartToggleModel.getFahrart();
        parcel.writeString(fahrart == null ? null : fahrart.name());
    }

    public static FahrartToggleModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FahrartToggleModel) identityMap.get(identity);
        }

        // The model is registered under a reservation before its field is read, and under the
        // parcel's number only afterwards.
        int reservation = identityMap.reserve();
        // The no-arg constructor is used, so a read model always has mHideTravelMode false; that
        // flag is not in the parcel.
        FahrartToggleModel fahrartToggleModel = new FahrartToggleModel();
        identityMap.put(reservation, fahrartToggleModel);

        String travelModeName = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException for a name that TravelMode does not
        // declare.
        TravelMode travelMode = travelModeName == null ? null : Enum.valueOf(TravelMode.class, travelModeName);
        fahrartToggleModel.setFahrart(travelMode);
        identityMap.put(identity, fahrartToggleModel);
        return fahrartToggleModel;
    }

    @Override
    public FahrartToggleModel getParcel() {
        return fahrartToggleModel;
    }
}
