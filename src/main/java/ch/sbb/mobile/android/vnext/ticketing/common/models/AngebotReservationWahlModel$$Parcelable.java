/*
 * Moves an AngebotReservationWahlModel through an Android Parcel as an IdentityCollection id
 * followed, on first occurrence, by wahlText and wahlWert. The static write and read are the entry
 * points the element wrapper uses for a nested Wahl, passing its own collection so that shared
 * instances stay shared. writeToParcel and the CREATOR start a fresh collection for a top-level
 * Wahl.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class AngebotReservationWahlModel$$Parcelable  implements Parcelable, ParcelWrapper<AngebotReservationWahlModel> {

    private AngebotReservationWahlModel angebotReservationWahlModel$$0;

    public AngebotReservationWahlModel$$Parcelable(AngebotReservationWahlModel angebotReservationWahlModel$$2) {
        angebotReservationWahlModel$$0 = angebotReservationWahlModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(angebotReservationWahlModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * A Wahl already written with this collection costs only its id int. Otherwise put assigns the
     * id, and both strings follow, wahlText before wahlWert.
     */
    public static void write(AngebotReservationWahlModel angebotReservationWahlModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1.getKey(angebotReservationWahlModel$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(angebotReservationWahlModel$$1));
            parcel$$1.writeString(angebotReservationWahlModel$$1.getWahlText());
            parcel$$1.writeString(angebotReservationWahlModel$$1.getWahlWert());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AngebotReservationWahlModel getParcel() {
        return angebotReservationWahlModel$$0;
    }

    public static final Parcelable.Creator<AngebotReservationWahlModel$$Parcelable> CREATOR = new Parcelable.Creator<AngebotReservationWahlModel$$Parcelable>() {

        @Override
        public AngebotReservationWahlModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AngebotReservationWahlModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AngebotReservationWahlModel$$Parcelable[] newArray(int size) {
            return new AngebotReservationWahlModel$$Parcelable[size];
        }
    };

    /**
     * Reads the id first. If the collection already holds it, the earlier instance is returned, or
     * read throws when that slot is only reserved, meaning its construction has not finished.
     */
    public static AngebotReservationWahlModel read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$2.containsKey(identity$$2)) {
            if (identityMap$$2.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AngebotReservationWahlModel) identityMap$$2.get(identity$$2);
        }
        int key$$1 = identityMap$$2.reserve();
        // Created empty and registered under the reserved key before the strings are read. The
        // strings must be read in the order write emitted them.
        AngebotReservationWahlModel angebotReservationWahlModel$$3 = new AngebotReservationWahlModel();
        identityMap$$2.put(key$$1, angebotReservationWahlModel$$3);
        angebotReservationWahlModel$$3.setWahlText(parcel$$3.readString());
        angebotReservationWahlModel$$3.setWahlWert(parcel$$3.readString());
        // Maps the parcel id too, so a later reference to it returns this object. One case is the
        // same Wahl appearing as both wahl and a werten entry.
        identityMap$$2.put(identity$$2, angebotReservationWahlModel$$3);
        return angebotReservationWahlModel$$3;
    }
}
