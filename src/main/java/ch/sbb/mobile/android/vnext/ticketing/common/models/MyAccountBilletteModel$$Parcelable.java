/*
 * Lets a MyAccountBilletteModel travel as a Parcelable by writing its ticket list to a Parcel and
 * rebuilding it from one. Parceler's IdentityCollection removes repeated instances within one
 * pass. The layout is an identity key, then the list length or -1, then one parcel per
 * BillettModel. writeToParcel builds a fresh collection for each write and CREATOR one for each
 * read, and getParcel returns the wrapped model.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MyAccountBilletteModel$$Parcelable implements Parcelable, ParcelWrapper<MyAccountBilletteModel> {

    private MyAccountBilletteModel myAccountBilletteModel;

    public MyAccountBilletteModel$$Parcelable(MyAccountBilletteModel myAccountBilletteModel) {
        this.myAccountBilletteModel = myAccountBilletteModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(myAccountBilletteModel, parcel, flags, new IdentityCollection());
    }

    public static void write(MyAccountBilletteModel myAccountBilletteModel, Parcel parcel, int flags, IdentityCollection identity) {
        // A value of -1 from getKey means this is the first time the model is seen; otherwise only
        // the stored key is written, and read resolves it back to the same object.
        int identityHash = identity.getKey(myAccountBilletteModel);
        if (identityHash != -1) {
            parcel.writeInt(identityHash);
        } else {
            // put records the model and returns the key that read later uses to find it.
            parcel.writeInt(identity.put(myAccountBilletteModel));
            if (myAccountBilletteModel.getBillette() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(myAccountBilletteModel.getBillette().size());
                for (BillettModel billette : myAccountBilletteModel.getBillette()) {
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
    public MyAccountBilletteModel getParcel() {
        return myAccountBilletteModel;
    }

    public static final Creator<MyAccountBilletteModel$$Parcelable> CREATOR = new Creator<MyAccountBilletteModel$$Parcelable>() {

        @Override
        public MyAccountBilletteModel$$Parcelable createFromParcel(Parcel parcel) {
            return new MyAccountBilletteModel$$Parcelable(MyAccountBilletteModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public MyAccountBilletteModel$$Parcelable[] newArray(int size) {
            return new MyAccountBilletteModel$$Parcelable[size];
        }
    };

    public static MyAccountBilletteModel read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)) {
                // Thrown when a key points at an entry still reserved by an unfinished read
                // further up, which indicates an instance loop.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MyAccountBilletteModel) identity.get(identityKey);
        } else {
            MyAccountBilletteModel myAccountBilletteModel = new MyAccountBilletteModel();
            // Reserving a key and registering the new object before the tickets are read lets
            // nested reads that share this collection see it. It is registered again under the
            // parcel's key afterwards.
            int weakKey = identity.reserve();
            identity.put(weakKey, myAccountBilletteModel);
            List<BillettModel> billette;
            int size;
            // A negative size restores a null list and 0 an empty ArrayList; for example, a key
            // followed by 0 gives a model with no tickets.
            if (((size = parcel.readInt()) < 0)) {
                billette = null;
            } else {
                billette = new ArrayList<>(size);
                int i = 0;
                for (; i < size; i++) {
                    // Each element is read with this wrapper's class loader and cast to
                    // BillettModel, whose CREATOR does the decoding.
                    billette.add((BillettModel) parcel.readParcelable(MyAccountBilletteModel$$Parcelable.class.getClassLoader()));
                }
            }
            myAccountBilletteModel.setBillette(billette);
            identity.put(identityKey, myAccountBilletteModel);
            return myAccountBilletteModel;
        }
    }
}
