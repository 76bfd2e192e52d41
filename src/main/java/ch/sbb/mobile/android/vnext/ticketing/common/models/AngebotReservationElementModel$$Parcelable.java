/*
 * Moves an AngebotReservationElementModel through an Android Parcel using Parceler's
 * IdentityCollection, writing the element id, its wahl and its werten list. The wahl and each
 * werten entry go to AngebotReservationWahlModel$$Parcelable with the same collection. Because of
 * that, a Wahl instance that appears both as wahl and inside werten is written once and read back
 * as one shared object. writeToParcel and the CREATOR each begin a new collection, while nested
 * callers pass in their own.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class AngebotReservationElementModel$$Parcelable  implements Parcelable, ParcelWrapper<AngebotReservationElementModel> {

    private AngebotReservationElementModel angebotReservationElementModel$$0;

    public AngebotReservationElementModel$$Parcelable(AngebotReservationElementModel angebotReservationElementModel$$2) {
        angebotReservationElementModel$$0 = angebotReservationElementModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(angebotReservationElementModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * For a first occurrence the layout is: the new id, the element id string, the wahl record, a
     * count, then that many Wahl records. A null werten is written as count -1 so read can tell it
     * apart from an empty list, which writes 0.
     */
    public static void write(AngebotReservationElementModel angebotReservationElementModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1.getKey(angebotReservationElementModel$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(angebotReservationElementModel$$1));
            parcel$$1.writeString(angebotReservationElementModel$$1.getElementId());
            // The wahl is written before werten. If the same object is also in werten, the list
            // entry is the one reduced to a bare id.
            AngebotReservationWahlModel$$Parcelable.write(angebotReservationElementModel$$1.getWahl(), parcel$$1, flags, identityMap$$1);
            if (angebotReservationElementModel$$1.getWerten() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(angebotReservationElementModel$$1.getWerten().size());
                for (AngebotReservationWahlModel voyagerAngebotReservationWahlModel$$1 : angebotReservationElementModel$$1.getWerten()) {
                    AngebotReservationWahlModel$$Parcelable.write(voyagerAngebotReservationWahlModel$$1, parcel$$1, flags, identityMap$$1);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AngebotReservationElementModel getParcel() {
        return angebotReservationElementModel$$0;
    }

    public static final Parcelable.Creator<AngebotReservationElementModel$$Parcelable> CREATOR = new Parcelable.Creator<AngebotReservationElementModel$$Parcelable>() {

        @Override
        public AngebotReservationElementModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AngebotReservationElementModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AngebotReservationElementModel$$Parcelable[] newArray(int size) {
            return new AngebotReservationElementModel$$Parcelable[size];
        }
    };

    /**
     * A repeated id returns the instance already read. An id that is still only reserved means
     * that object is mid-construction, so read throws.
     */
    public static AngebotReservationElementModel read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$2.containsKey(identity$$2)) {
            if (identityMap$$2.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AngebotReservationElementModel) identityMap$$2.get(identity$$2);
        }
        int key$$1 = identityMap$$2.reserve();
        // Created empty and mapped under the reserved key straight away, before any field is read,
        // then filled through setters in the same order write used.
        AngebotReservationElementModel angebotReservationElementModel$$3 = new AngebotReservationElementModel();
        identityMap$$2.put(key$$1, angebotReservationElementModel$$3);
        angebotReservationElementModel$$3.setElementId(parcel$$3.readString());
        angebotReservationElementModel$$3.setWahl(AngebotReservationWahlModel$$Parcelable.read(parcel$$3, identityMap$$2));
        int count$$1 = parcel$$3.readInt();
        List<AngebotReservationWahlModel> list$$1;
        // A count of -1 restores null, replacing the model's default empty list, and 0 gives an
        // empty ArrayList. Example: two werten are written as 2 followed by two Wahl records, and
        // the loop reads both back in order.
        if (count$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<AngebotReservationWahlModel>(count$$1);
            for (int i$$1 = 0 ; i$$1 < count$$1; i$$1++) {
                AngebotReservationWahlModel voyagerAngebotReservationWahlModel$$2 = AngebotReservationWahlModel$$Parcelable.read(parcel$$3, identityMap$$2);
                list$$1.add(voyagerAngebotReservationWahlModel$$2);
            }
        }
        angebotReservationElementModel$$3.setWerten(list$$1);
        // Maps the parcel id as well, so later references written as that id resolve to this
        // instance.
        identityMap$$2.put(identity$$2, angebotReservationElementModel$$3);
        return angebotReservationElementModel$$3;
    }
}
