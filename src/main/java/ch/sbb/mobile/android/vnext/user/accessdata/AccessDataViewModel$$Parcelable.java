/*
 * Serializes an AccessDataViewModel into an Android Parcel and rebuilds it. Parceler's
 * IdentityCollection tracks instances already written or read. write and read must handle the same
 * fields in the same order: an identity int, then the state as its constant name, then email, then
 * username. writeToParcel and the CREATOR each start a fresh IdentityCollection, while the static
 * write and read accept one, so a caller serializing a larger graph can share it.
 */
package ch.sbb.mobile.android.vnext.user.accessdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class AccessDataViewModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel> {

    /**
     * Android looks up this static CREATOR field by name when unparceling, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<AccessDataViewModel$$Parcelable> CREATOR = new AccessDataViewModelCreator();

    private ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel accessDataViewModel;

    public AccessDataViewModel$$Parcelable(ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel model) {
        accessDataViewModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(accessDataViewModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey answers -1 for an instance not yet in the map; a repeated instance is written as
        // its key alone, with no fields.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel.AccessState state = model.getState();
            // The enum is written as its name, and a null state as a null string, which read maps
            // back to null.
            parcel.writeString(state == null ? null : state.name());
            parcel.writeString(model.getEmail());
            parcel.writeString(model.getUsername());
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel getParcel() {
        return accessDataViewModel;
    }

    public static ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means the instance was already rebuilt earlier in this parcel, so the
        // same object is returned rather than a copy.
        if (identityMap.containsKey(identity)) {
            // A still-reserved slot means the instance is being read further up the call chain and
            // has no object yet.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel) identityMap.get(identity);
        } else {
            // The slot is reserved before any field is read and is filled with the new model right
            // after construction, so a nested back-reference would find the object.
            int reservation = identityMap.reserve();
            ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel model = new ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel();
            identityMap.put(reservation, model);
            String state = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name is not an
            // AccessState constant.
            model.setState(state == null ? null : Enum.valueOf(ch.sbb.mobile.android.vnext.user.accessdata.AccessDataViewModel.AccessState.class, state));
            model.setEmail(parcel.readString());
            model.setUsername(parcel.readString());
            // Registers the finished model under the identity read from the parcel, so later
            // references to that key resolve to it.
            identityMap.put(identity, model);
            return model;
        }
    }

    private static class AccessDataViewModelCreator implements android.os.Parcelable.Creator<AccessDataViewModel$$Parcelable> {
        @Override
        public AccessDataViewModel$$Parcelable createFromParcel(android.os.Parcel in) {
            return new AccessDataViewModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public AccessDataViewModel$$Parcelable[] newArray(int size) {
            return new AccessDataViewModel$$Parcelable[size];
        }
    }
}
