/*
 * Wraps a TripModel so it can cross Android parcels, writing and reading its six string fields
 * through the static write and read methods. An IdentityCollection gives each instance an integer
 * key. On first sight the key is followed by the fields, and any later sight writes only the key,
 * so a shared reference reads back as one object. read must consume values in exactly the order
 * write produced them.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TripModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.TripModel> {

    private ch.sbb.mobile.android.vnext.fahrplan.models.TripModel tripModel;

    public TripModel$$Parcelable(ch.sbb.mobile.android.vnext.fahrplan.models.TripModel tripModel) {
        this.tripModel = tripModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection for each top-level write makes key numbering start anew for
        // this parcel.
        write(tripModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.fahrplan.models.TripModel tripModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet written in this parcel. Any other value is a
        // back-reference, and only that key is written.
        int identity = identityCollection.getKey(tripModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new key. The key goes ahead of the fields
            // so read can register the rebuilt object under the same number.
            parcel.writeInt(identityCollection.put(tripModel));
            String lastQueryDate;
            lastQueryDate = tripModel.getLastQueryDate();
            // Field order is lastQueryDate, via3, via2, via1, destination, departure; read must
            // follow it exactly.
            parcel.writeString(lastQueryDate);
            String via3;
            via3 = tripModel.getVia3();
            parcel.writeString(via3);
            String via2;
            via2 = tripModel.getVia2();
            parcel.writeString(via2);
            String via1;
            via1 = tripModel.getVia1();
            parcel.writeString(via1);
            String destination;
            destination = tripModel.getDestination();
            parcel.writeString(destination);
            String departure;
            departure = tripModel.getDeparture();
            parcel.writeString(departure);
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.fahrplan.models.TripModel getParcel() {
        return tripModel;
    }

    public static ch.sbb.mobile.android.vnext.fahrplan.models.TripModel read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key means the object was already read. A reserved key means it is still being
        // built, which is treated as a loop and stops with an exception.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ch.sbb.mobile.android.vnext.fahrplan.models.TripModel) identityCollection.get(identity);
            }
        } else {
            // The new object is held under a reservation while its fields are read. At the end it
            // is stored under the parcel's key so later back-references return it.
            int reservation = identityCollection.reserve();
            ch.sbb.mobile.android.vnext.fahrplan.models.TripModel tripModel = new ch.sbb.mobile.android.vnext.fahrplan.models.TripModel();
            identityCollection.put(reservation, tripModel);
            String lastQueryDate;
            lastQueryDate = parcel.readString();
            tripModel.setLastQueryDate(lastQueryDate);
            String via3;
            via3 = parcel.readString();
            tripModel.setVia3(via3);
            String via2;
            via2 = parcel.readString();
            tripModel.setVia2(via2);
            String via1;
            via1 = parcel.readString();
            tripModel.setVia1(via1);
            String destination;
            destination = parcel.readString();
            tripModel.setDestination(destination);
            String departure;
            departure = parcel.readString();
            tripModel.setDeparture(departure);
            identityCollection.put(identity, tripModel);
            return tripModel;
        }
    }

    public static final Parcelable.Creator<TripModel$$Parcelable> CREATOR = new Creator<TripModel$$Parcelable>() {
        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.TripModel$$Parcelable createFromParcel(Parcel parcel) {
            // Starts its own IdentityCollection, matching the fresh one that writeToParcel uses,
            // so keys line up.
            return new ch.sbb.mobile.android.vnext.fahrplan.models.TripModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.TripModel$$Parcelable[] newArray(int size) {
            return new ch.sbb.mobile.android.vnext.fahrplan.models.TripModel$$Parcelable[size];
        }
    };
}
