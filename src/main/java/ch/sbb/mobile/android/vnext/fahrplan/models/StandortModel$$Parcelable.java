/*
 * Converts a StandortModel to and from an Android Parcel under Parceler's ParcelWrapper contract.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and call the
 * static write and read, which other wrappers can call with a shared collection. Each object is
 * prefixed by an int identity, so a model already written through the same collection is emitted
 * as only that int and read back as the same instance. Fields travel in a fixed order that read
 * must mirror exactly.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StandortModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel>
{

    /**
     * The wrapped instance, encoded by writeToParcel and returned unchanged by getParcel.
     */
    private StandortModel standortModel;

    /**
     * Android finds this static field by name to rebuild the wrapper; each decode uses its own
     * empty identity collection, so instance sharing never spans separate parcels.
     */
    public static final Parcelable.Creator<StandortModel$$Parcelable> CREATOR = new Parcelable.Creator<StandortModel$$Parcelable>() {


        public StandortModel$$Parcelable createFromParcel(Parcel parcel) {
            return new StandortModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public StandortModel$$Parcelable[] newArray(int size) {
            return new StandortModel$$Parcelable[size] ;
        }

    }
    ;

    public StandortModel$$Parcelable(StandortModel standortModel) {
        this.standortModel = standortModel;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(standortModel, parcel, flags, new IdentityCollection());
    }

    public static void write(StandortModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this model has not yet been written through this collection; any
        // other value is the identity to reuse as a back reference.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put registers the model and returns its new identity, written ahead of the fields so
            // read can register the instance under the same number.
            parcel .writeInt((identityMap.put(model)));
            // Enums are written by name, with null kept as a null string; renaming a constant
            // makes parcels holding the old name fail in Enum.valueOf.
            parcel .writeString(((model.getItemType()) == (null))?(null):(model.getItemType()).name());
            parcel .writeString((model.getAddress()));
            parcel .writeString((model.getDisplayName()));
            // Order here (item type, address, display name, latitude, external id, type,
            // longitude, status) must match read exactly, since a Parcel carries no field names.
            parcel .writeLong((model.getLatitude()));
            parcel .writeString((model.getExternalId()));
            parcel .writeString(((model.getType()) == (null))?(null):(model.getType()).name());
            parcel .writeLong((model.getLongitude()));
            parcel .writeString(((model.getStatus()) == (null))?(null):(model.getStatus()).name());
        }
    }

    public ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel getParcel() {
        return standortModel;
    }

    public static ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel read(Parcel parcel, IdentityCollection identityMap) {
        StandortModel model = null;
        int identity = parcel .readInt();
        if ((identityMap.containsKey(identity))) {
            // A reserved but unfilled identity refers to an object still being built, which cannot
            // be resolved, so decoding stops.
            if ((identityMap.isReserved(identity))) {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization" + (" cannot continue.  This error is most likely due to using @ParcelConstructor" + " or @ParcelFactory.")));
            }
            return ((StandortModel) (Object)identityMap.get(identity));
        }
        // The empty model is registered in a reserved slot before any field is read.
        int reservation = identityMap.reserve();
        model = new StandortModel();
        identityMap.put(reservation, ((StandortModel) (Object)model));
        String itemTypeName = parcel .readString();
        // A null name restores null instead of calling Enum.valueOf, which would throw.
        model.setItemType(((itemTypeName) == (null))?(null):(Enum.valueOf(StandortModel.ItemType.class, itemTypeName)));
        model.setAddress(parcel .readString());
        model.setDisplayName(parcel .readString());
        model.setLatitude(parcel .readLong());
        model.setExternalId(parcel .readString());
        String typeName = parcel .readString();
        model.setType(((typeName) == (null))?(null):(Enum.valueOf(StandortDto.Type.class, typeName)));
        model.setLongitude(parcel .readLong());
        String statusName = parcel .readString();
        model.setStatus(((statusName) == (null))?(null):(Enum.valueOf(StandortModel.Status.class, statusName)));
        // Registers the finished model under the identity read from the parcel, so later back
        // references to that number return this instance.
        identityMap.put(identity, ((StandortModel) (Object)model));
        return ((StandortModel) (Object)model);
    }
}
