/*
 * Writes a TicketshopUserModel into an Android Parcel as an identity int followed by username and
 * password, and rebuilds it through the two-argument constructor. A shared IdentityCollection
 * records each instance, so one met again is written as its key and read back as the same object.
 * The read order must follow the write order.
 */
package ch.sbb.mobile.android.vnext.user.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class TicketshopUserModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel> {

    public static final Parcelable.Creator<TicketshopUserModel$$Parcelable> CREATOR = new TicketshopUserModelCreator();

    private ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel ticketshopUserModel;

    public TicketshopUserModel$$Parcelable(ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel model) {
        ticketshopUserModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write, so repeats are only found within this call.
        write(ticketshopUserModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance is new here; otherwise only its key goes into the parcel.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getUsername());
            parcel.writeString(model.getPassword());
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel getParcel() {
        return ticketshopUserModel;
    }

    public static ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                // Reserved means this identity is still being read higher up, so there is no
                // object to return.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel) identityMap.get(identity);
        } else {
            // The slot stays reserved while username and password are read, since the constructor
            // needs both first.
            int reservation = identityMap.reserve();
            ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel model;
            String username = parcel.readString();
            String password = parcel.readString();
            // Uses the two-argument constructor rather than the no-arg one and setters; the two
            // strings come out in write order.
            model = new ch.sbb.mobile.android.vnext.user.models.TicketshopUserModel(username, password);
            identityMap.put(reservation, model);
            // Both the reservation and the parcel's key now map to the new model.
            identityMap.put(identity, model);
            return model;
        }
    }

    private static class TicketshopUserModelCreator implements android.os.Parcelable.Creator<TicketshopUserModel$$Parcelable> {
        @Override
        public TicketshopUserModel$$Parcelable createFromParcel(android.os.Parcel in) {
            return new TicketshopUserModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public TicketshopUserModel$$Parcelable[] newArray(int size) {
            return new TicketshopUserModel$$Parcelable[size];
        }
    }
}
