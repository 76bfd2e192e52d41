/*
 * Writes a TrainGroupModel, including its list of WagonDispositionModel entries, into an Android
 * Parcel and rebuilds it under Parceler's ParcelWrapper contract. Each list element is handed to
 * WagonDispositionModel$$Parcelable with the same IdentityCollection, so identities are numbered
 * consistently across the nested objects of one parcel. A leading int identity lets an instance
 * already written through the collection be emitted as a single int and read back as the same
 * object. The list goes before the reiseZiel string, and read consumes them in that order.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrainGroupModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.TrainGroupModel>
{

    private TrainGroupModel trainGroupModel;

    public static final Parcelable.Creator<TrainGroupModel$$Parcelable> CREATOR = new Parcelable.Creator<TrainGroupModel$$Parcelable>() {


        public TrainGroupModel$$Parcelable createFromParcel(Parcel parcel) {
            return new TrainGroupModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrainGroupModel$$Parcelable[] newArray(int size) {
            return new TrainGroupModel$$Parcelable[size] ;
        }

    }
    ;

    public TrainGroupModel$$Parcelable(TrainGroupModel trainGroupModel) {
        this.trainGroupModel = trainGroupModel;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(trainGroupModel, parcel, flags, new IdentityCollection());
    }

    public static void write(TrainGroupModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(model);
        // A known identity means this model was already written in this parcel, so only the back
        // reference goes out.
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt((identityMap.put(model)));
            // The size prefix keeps null and empty apart: null writes -1, an empty list writes 0,
            // and a two-element list writes 2 followed by both elements.
            if ((model.getWagenDisposition() == null)) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt((model.getWagenDisposition().size()));
                for (WagonDispositionModel wagenDispositionElement : model.getWagenDisposition()) {
                    // Elements are written in list order into the same parcel, so they sit between
                    // the size and the reiseZiel string.
                    WagonDispositionModel$$Parcelable.write(wagenDispositionElement, parcel, flags, identityMap);
                }
            }
            parcel .writeString((model.getReiseZiel()));
        }
    }

    public TrainGroupModel getParcel() {
        return trainGroupModel;
    }

    public static TrainGroupModel read(Parcel parcel, IdentityCollection identityMap) {
        TrainGroupModel model = null;
        int identity = parcel .readInt();
        // A known identity means only a back reference was written, so the registered instance is
        // returned without reading fields.
        if ((identityMap.containsKey(identity))) {
            if ((identityMap.isReserved(identity))) {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization" + (" cannot continue.  This error is most likely due to using @ParcelConstructor" + " or @ParcelFactory.")));
            }
            return ((TrainGroupModel) (Object)identityMap.get(identity));
        }
        // The model is registered in a reserved slot before its list is read, since element reads
        // share the same identityMap.
        int reservation = identityMap.reserve();
        model = new TrainGroupModel();
        identityMap.put(reservation, ((TrainGroupModel) (Object)model));
        int wagenDispositionSize = parcel .readInt();
        ArrayList<WagonDispositionModel> wagenDisposition = null;
        // Any negative size, not only -1, restores a null list; otherwise the list is presized and
        // filled by exactly that many element reads.
        if (wagenDispositionSize < 0) {
            wagenDisposition = null;
        } else {
            wagenDisposition = new ArrayList<WagonDispositionModel>(wagenDispositionSize);
            for (int i = 0; (i < wagenDispositionSize); i++) {
                wagenDisposition .add(WagonDispositionModel$$Parcelable.read(parcel, identityMap));
            }
        }
        model.setWagenDisposition(wagenDisposition);
        // reiseZiel is read only after all list elements, mirroring write.
        model.setReiseZiel(parcel .readString());
        // Maps the written identity to the finished model for later back references.
        identityMap.put(identity, ((TrainGroupModel) (Object)model));
        return ((TrainGroupModel) (Object)model);
    }
}
