/*
 * Wraps a BilletteContainerModel so it can travel as a Parcelable. Parceler's IdentityCollection
 * records the instances already handled within one write or one read. For a container it has not
 * seen before, write emits an identity key and then the ticket list as a length followed by one
 * parcel per BillettModel. read mirrors this, and returns the earlier instance when the key is
 * already known. Each top-level writeToParcel or createFromParcel starts a fresh
 * IdentityCollection, so sharing reaches only the nested calls that pass the same collection.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BilletteContainerModel$$Parcelable implements Parcelable, ParcelWrapper<BilletteContainerModel> {

    private BilletteContainerModel billetteContainerModel;

    public BilletteContainerModel$$Parcelable(BilletteContainerModel billetteContainerModel) {
        this.billetteContainerModel = billetteContainerModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(billetteContainerModel, parcel, flags, new IdentityCollection());
    }

    public static void write(BilletteContainerModel billetteContainerModel, Parcel parcel, int flags, IdentityCollection identity) {
        // getKey returns -1 for an instance not yet recorded; a known instance is written as its
        // key alone, with no body.
        int identityHash = identity.getKey(billetteContainerModel);
        if (identityHash != -1) {
            parcel.writeInt(identityHash);
        } else {
            parcel.writeInt(identity.put(billetteContainerModel));
            if (billetteContainerModel.getBillette() == null) {
                // -1 marks a null list, distinct from 0 for an empty one; read turns these back
                // into null and an empty ArrayList.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(billetteContainerModel.getBillette().size());
                for (BillettModel billette : billetteContainerModel.getBillette()) {
                    parcel.writeParcelable(billette, flags);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BilletteContainerModel getParcel() {
        return billetteContainerModel;
    }

    public static final Creator<BilletteContainerModel$$Parcelable> CREATOR = new Creator<BilletteContainerModel$$Parcelable>() {

        @Override
        public BilletteContainerModel$$Parcelable createFromParcel(Parcel parcel) {
            return new BilletteContainerModel$$Parcelable(BilletteContainerModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BilletteContainerModel$$Parcelable[] newArray(int size) {
            return new BilletteContainerModel$$Parcelable[size];
        }
    };

    public static BilletteContainerModel read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            // A key that is still reserved signals an instance loop, and the exception stops
            // deserialization rather than return an incomplete object.
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (BilletteContainerModel) identity.get(identityKey);
        } else {
            BilletteContainerModel billetteContainerModel = new BilletteContainerModel();
            // The new instance is registered under a freshly reserved key before its list is read,
            // then again under the key from the parcel once complete. Later references to that key
            // then resolve to this same object.
            int weakKey = identity.reserve();
            identity.put(weakKey, billetteContainerModel);
            List<BillettModel> billette;
            int size;
            // Example: a parcel holding a key, then 2, then two ticket parcels yields an ArrayList
            // of two BillettModel.
            if (((size = parcel.readInt()) < 0)) {
                billette = null;
            } else {
                billette = new ArrayList<>(size);
                int i = 0;
                for (; i < size; i++) {
                    billette.add((BillettModel) parcel.readParcelable(BilletteContainerModel$$Parcelable.class.getClassLoader()));
                }
            }
            billetteContainerModel.setBillette(billette);
            identity.put(identityKey, billetteContainerModel);
            return billetteContainerModel;
        }
    }
}
