/*
 * Wraps a WagonDispositionModel so it can cross Android parcels, writing sector, wagon number,
 * wagon type, occupancy and the service attribute list through the static write and read methods.
 * An IdentityCollection gives each instance an integer key. A first appearance writes the key and
 * then the fields, and a repeated one writes only the key, so one object written twice reads back
 * as one. Occupancy travels as its enum name, and the list as a count followed by its strings.
 * read must take values in exactly the order write produced them.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WagonDispositionModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel> {

    private ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel wagonDispositionModel;

    public WagonDispositionModel$$Parcelable(ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel wagonDispositionModel) {
        this.wagonDispositionModel = wagonDispositionModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write restarts key numbering for this
        // parcel.
        write(wagonDispositionModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel wagonDispositionModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the model is not yet written in this parcel; any other value is a
        // back-reference, written alone.
        int identity = identityCollection.getKey(wagonDispositionModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the model and returns its key, which is written before the fields so
            // read can match it.
            parcel.writeInt(identityCollection.put(wagonDispositionModel));
            String sektor;
            sektor = wagonDispositionModel.getSektor();
            parcel.writeString(sektor);
            String wagennummer;
            wagennummer = wagonDispositionModel.getWagennummer();
            parcel.writeString(wagennummer);
            String wagenType;
            wagenType = wagonDispositionModel.getWagenType();
            parcel.writeString(wagenType);
            Belegung occupancy;
            occupancy = wagonDispositionModel.getOccupancy();
            // The enum is stored by name, so renaming a Belegung constant breaks reading data
            // written under the old name. A null occupancy is written as a null string.
            parcel.writeString(occupancy == null ? null: occupancy.name());
            // -1 marks a null list so read can tell it from an empty one. Null writes -1, an empty
            // list writes 0 and no strings, and ["A","B"] writes 2, "A", "B".
            if (wagonDispositionModel.getServiceAttributes() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(wagonDispositionModel.getServiceAttributes().size());
                for (String serviceAttribute : wagonDispositionModel.getServiceAttributes()) {
                    parcel.writeString(serviceAttribute);
                }
            }
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel getParcel() {
        return wagonDispositionModel;
    }

    public static ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key returns the object already built. A reserved key means the object is still
        // being read, which is treated as a loop and aborts with ParcelerRuntimeException.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel) identityCollection.get(identity);
            }
        } else {
            // Holds the new object under a reservation while its fields are read, then stores it
            // under the parcel's key at the end.
            int reservation = identityCollection.reserve();
            ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel wagonDispositionModel = new ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel();
            identityCollection.put(reservation, wagonDispositionModel);
            String sektor;
            sektor = parcel.readString();
            wagonDispositionModel.setSektor(sektor);
            String wagennummer;
            wagennummer = parcel.readString();
            wagonDispositionModel.setWagennummer(wagennummer);
            String wagenType;
            wagenType = parcel.readString();
            wagonDispositionModel.setWagenType(wagenType);
            String occupancyName;
            occupancyName = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException for a name with no matching constant; a
            // null name restores a null occupancy.
            wagonDispositionModel.setOccupancy((occupancyName == null) ? (Belegung) null: Enum.valueOf(Belegung.class, occupancyName));
            ArrayList<String> arrayList;
            int size = parcel.readInt();
            // Any negative count restores null. Otherwise the list is presized and filled with
            // exactly size strings in written order.
            if (size < 0) {
                arrayList = null;
            } else {
                arrayList= new ArrayList<String>(size);
                for (int index = 0;index < size;index++) {
                    String serviceAttribute;
                    serviceAttribute = parcel.readString();
                    arrayList.add(serviceAttribute);
                }
            }
            wagonDispositionModel.setServiceAttributes(arrayList);
            identityCollection.put(identity, wagonDispositionModel);
            return wagonDispositionModel;
        }
    }

    public static final Parcelable.Creator<WagonDispositionModel$$Parcelable> CREATOR = new Creator<WagonDispositionModel$$Parcelable>() {
        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel$$Parcelable createFromParcel(Parcel parcel) {
            // Uses a fresh IdentityCollection, matching the one writeToParcel starts, so keys line
            // up.
            return new ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel$$Parcelable[] newArray(int size) {
            return new ch.sbb.mobile.android.vnext.fahrplan.models.WagonDispositionModel$$Parcelable[size];
        }
    };
}
