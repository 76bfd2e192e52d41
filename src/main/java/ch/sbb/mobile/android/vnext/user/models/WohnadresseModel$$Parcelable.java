/*
 * Writes and reads a WohnadresseModel through Parceler's IdentityCollection, so one instance
 * reached twice is written fully once and read back as one object. read must take the four strings
 * in the order write puts them.
 */
package ch.sbb.mobile.android.vnext.user.models;

import android.os.Parcel;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel form of WohnadresseModel inside BenutzerDatenModel: strasse, ort, plz, land; null is -1.
 */
public class WohnadresseModel$$Parcelable {

    public static void write(WohnadresseModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        if (model == null) {
            parcel.writeInt(-1);
            return;
        }
        // A model already written in this parcel goes out as its key alone; read then returns the
        // object it built for that key.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getStrasse());
            parcel.writeString(model.getOrt());
            parcel.writeString(model.getPlz());
            parcel.writeString(model.getLand());
        }
    }

    public static WohnadresseModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identity == -1) {
            return null;
        }
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.");
            }
            return identityMap.get(identity);
        }
        // Reserving the key before reading the fields marks this model as under construction, so
        // meeting it again mid-read hits the loop check above.
        int reservation = identityMap.reserve();
        WohnadresseModel model = new WohnadresseModel();
        identityMap.put(reservation, model);
        model.setStrasse(parcel.readString());
        model.setOrt(parcel.readString());
        model.setPlz(parcel.readString());
        model.setLand(parcel.readString());
        identityMap.put(identity, model);
        return model;
    }
}
