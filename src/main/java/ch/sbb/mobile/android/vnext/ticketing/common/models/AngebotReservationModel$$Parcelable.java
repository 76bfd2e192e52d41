/*
 * Moves an AngebotReservationModel through an Android Parcel, writing its platzwunschen list,
 * reservationId, verbindungSegmenten list and verbindungsId in that order. Every list entry goes
 * to AngebotReservationElementModel$$Parcelable with one shared IdentityCollection. So an element,
 * or a Wahl inside it, that appears in both lists is written in full once and afterwards only by
 * id. read mirrors write field for field, so the two must change together.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class AngebotReservationModel$$Parcelable  implements Parcelable, ParcelWrapper<AngebotReservationModel> {

    private AngebotReservationModel angebotReservationModel$$0;

    public AngebotReservationModel$$Parcelable(AngebotReservationModel angebotReservationModel$$2) {
        angebotReservationModel$$0 = angebotReservationModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(angebotReservationModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Each list is written as a count followed by that many element records, with -1 standing for
     * a null list. Example: platzwunschen [A] and verbindungSegmenten [A, B] write 1, A in full,
     * the reservationId, 2, A's id alone, B in full, then the verbindungsId.
     */
    public static void write(AngebotReservationModel angebotReservationModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1.getKey(angebotReservationModel$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(angebotReservationModel$$1));
            if (angebotReservationModel$$1.getPlatzwunschen() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(angebotReservationModel$$1.getPlatzwunschen().size());
                for (AngebotReservationElementModel voyagerAngebotReservationElementModel$$1 : angebotReservationModel$$1.getPlatzwunschen()) {
                    AngebotReservationElementModel$$Parcelable.write(voyagerAngebotReservationElementModel$$1, parcel$$1, flags, identityMap$$1);
                }
            }
            parcel$$1.writeString(angebotReservationModel$$1.getReservationId());
            if (angebotReservationModel$$1.getVerbindungSegmenten() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(angebotReservationModel$$1.getVerbindungSegmenten().size());
                for (AngebotReservationElementModel voyagerAngebotReservationElementModel$$2 : angebotReservationModel$$1.getVerbindungSegmenten()) {
                    AngebotReservationElementModel$$Parcelable.write(voyagerAngebotReservationElementModel$$2, parcel$$1, flags, identityMap$$1);
                }
            }
            parcel$$1.writeString(angebotReservationModel$$1.getVerbindungsId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AngebotReservationModel getParcel() {
        return angebotReservationModel$$0;
    }

    public static final Parcelable.Creator<AngebotReservationModel$$Parcelable> CREATOR = new Parcelable.Creator<AngebotReservationModel$$Parcelable>() {

        @Override
        public AngebotReservationModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AngebotReservationModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AngebotReservationModel$$Parcelable[] newArray(int size) {
            return new AngebotReservationModel$$Parcelable[size];
        }
    };

    /**
     * Mirrors write. A repeated id returns the existing instance, and an id that is only reserved
     * throws because that object is still being built.
     */
    public static AngebotReservationModel read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$2.containsKey(identity$$2)) {
            if (identityMap$$2.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AngebotReservationModel) identityMap$$2.get(identity$$2);
        }
        int key$$1 = identityMap$$2.reserve();
        // Created empty and mapped under the reserved key before any list is read, then filled
        // through setters in write's order.
        AngebotReservationModel angebotReservationModel$$3 = new AngebotReservationModel();
        identityMap$$2.put(key$$1, angebotReservationModel$$3);
        int count$$1 = parcel$$3.readInt();
        List<AngebotReservationElementModel> list$$1;
        // A count of -1 restores a null list in place of the model's default empty one, and 0
        // gives an empty ArrayList.
        if (count$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<AngebotReservationElementModel>(count$$1);
            for (int i$$1 = 0 ; i$$1 < count$$1; i$$1++) {
                // An element already read earlier from this parcel, such as the same A in both
                // lists, comes back as that same object, so both lists share it.
                AngebotReservationElementModel voyagerAngebotReservationElementModel$$2 = AngebotReservationElementModel$$Parcelable.read(parcel$$3, identityMap$$2);
                list$$1.add(voyagerAngebotReservationElementModel$$2);
            }
        }
        angebotReservationModel$$3.setPlatzwunschen(list$$1);
        angebotReservationModel$$3.setReservationId(parcel$$3.readString());
        int count$$2 = parcel$$3.readInt();
        List<AngebotReservationElementModel> list$$2;
        // The second list gets the same null and empty handling as platzwunschen.
        if (count$$2 < 0) {
            list$$2 = null;
        } else {
            list$$2 = new ArrayList<AngebotReservationElementModel>(count$$2);
            for (int i$$2 = 0 ; i$$2 < count$$2; i$$2++) {
                AngebotReservationElementModel voyagerAngebotReservationElementModel$$3 = AngebotReservationElementModel$$Parcelable.read(parcel$$3, identityMap$$2);
                list$$2.add(voyagerAngebotReservationElementModel$$3);
            }
        }
        angebotReservationModel$$3.setVerbindungSegmenten(list$$2);
        angebotReservationModel$$3.setVerbindungsId(parcel$$3.readString());
        // Mapping the parcel id lets later references to this model by id resolve to it.
        identityMap$$2.put(identity$$2, angebotReservationModel$$3);
        return angebotReservationModel$$3;
    }
}
