/*
 * Writes a CredentialsModel into an Android Parcel as an identity int, username, password and the
 * int type, and rebuilds it through the three-argument constructor. Parceler's IdentityCollection
 * lets a repeated instance be written once and returned as the same object on reading. write and
 * read must keep the same field order.
 */
package ch.sbb.mobile.android.vnext.user.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CredentialsModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.models.CredentialsModel> {

    public static final Parcelable.Creator<CredentialsModel$$Parcelable> CREATOR = new CredentialsModelCreator();

    private ch.sbb.mobile.android.vnext.user.models.CredentialsModel credentialsModel;

    public CredentialsModel$$Parcelable(ch.sbb.mobile.android.vnext.user.models.CredentialsModel model) {
        credentialsModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write, so repeats are only found within this call.
        write(credentialsModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.user.models.CredentialsModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance has not been seen yet; a known instance writes only its key.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getUsername());
            parcel.writeString(model.getPassword());
            // Written as a primitive int, so the type has no null case.
            parcel.writeInt(model.getType());
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.user.models.CredentialsModel getParcel() {
        return credentialsModel;
    }

    public static ch.sbb.mobile.android.vnext.user.models.CredentialsModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity is still being read higher up and has no object to return yet.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.user.models.CredentialsModel) identityMap.get(identity);
        } else {
            // The slot stays reserved while the fields are read, because the constructor needs all
            // three values before an object exists.
            int reservation = identityMap.reserve();
            ch.sbb.mobile.android.vnext.user.models.CredentialsModel model;
            String username = parcel.readString();
            String password = parcel.readString();
            int type = parcel.readInt();
            // Fields are read before construction, in the order they were written: username,
            // password, type.
            model = new ch.sbb.mobile.android.vnext.user.models.CredentialsModel(username, password, type);
            // Fills the reservation and then the key from the parcel, so both resolve to this
            // model.
            identityMap.put(reservation, model);
            identityMap.put(identity, model);
            return model;
        }
    }

    private static class CredentialsModelCreator implements android.os.Parcelable.Creator<CredentialsModel$$Parcelable> {
        @Override
        public CredentialsModel$$Parcelable createFromParcel(android.os.Parcel in) {
            return new CredentialsModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public CredentialsModel$$Parcelable[] newArray(int size) {
            return new CredentialsModel$$Parcelable[size];
        }
    }
}
