/*
 * Parceler-style wrapper that writes an ArtikelVarianteModel into an Android Parcel and reads it
 * back, with its nested offers handled by ArtikelAngebotModel$$Parcelable. write and read share
 * one IdentityCollection per parcel. An object referenced twice is written once and afterwards
 * appears only as its identity key, and read restores that same shared instance. The parcel
 * carries no field names, so write and read must use the same order: infoLine, mainLine, price,
 * subLine, offer list, prioReiseweg, displayingAbPrice, title. isSelected is not in that list, so
 * a read instance starts unselected.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArtikelVarianteModel$$Parcelable
        implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel> {

    private ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel artikelVarianteModel$$0;

    public ArtikelVarianteModel$$Parcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel artikelVarianteModel$$0) {
        this.artikelVarianteModel$$0 = artikelVarianteModel$$0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // Each top-level write starts a fresh IdentityCollection, so identity keys only relate
        // objects within this one parcel.
        write(artikelVarianteModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel artikelVarianteModel$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet written. Any other value means the instance
        // was already written, and only that key is written again.
        int identity$$0 = identityMap$$0.getKey(artikelVarianteModel$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new key. The key is written first so the
            // reader can tell a new object from a back-reference.
            parcel$$1.writeInt(identityMap$$0.put(artikelVarianteModel$$1));
            parcel$$1.writeString(artikelVarianteModel$$1.getInfoLine());
            parcel$$1.writeString(artikelVarianteModel$$1.getMainLine());
            parcel$$1.writeString(artikelVarianteModel$$1.getPrice());
            parcel$$1.writeString(artikelVarianteModel$$1.getSubLine());
            // A null offer list is encoded as size -1, distinct from an empty list's size 0. read
            // turns any negative size back into null.
            if (artikelVarianteModel$$1.getAngebote() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(artikelVarianteModel$$1.getAngebote().size());
                for (ArtikelAngebotModel artikelAngebotModel$$0 : artikelVarianteModel$$1.getAngebote()) {
                    // Offers use the same identity map, so an offer that appears more than once in
                    // this parcel is written in full only once.
                    ArtikelAngebotModel$$Parcelable.write(artikelAngebotModel$$0, parcel$$1, flags, identityMap$$0);
                }
            }
            // Booleans travel as the ints 1 or 0, and read treats only 1 as true.
            parcel$$1.writeInt(artikelVarianteModel$$1.isPrioReiseweg() ? 1 : 0);
            parcel$$1.writeInt(artikelVarianteModel$$1.isDisplayingAbPrice() ? 1 : 0);
            parcel$$1.writeString(artikelVarianteModel$$1.getTitle());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel getParcel() {
        return artikelVarianteModel$$0;
    }

    public static final android.os.Parcelable.Creator<ArtikelVarianteModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ArtikelVarianteModel$$Parcelable>() {
        @Override
        public ArtikelVarianteModel$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // Reading likewise starts a fresh identity map, matching the fresh map used on write.
            return new ArtikelVarianteModel$$Parcelable(ArtikelVarianteModel$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public ArtikelVarianteModel$$Parcelable[] newArray(int size) {
            return new ArtikelVarianteModel$$Parcelable[size];
        }
    };

    public static ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A known key means a back-reference: the cached instance is returned and no fields are
        // read.
        if (identityMap$$1.containsKey(identity$$1)) {
            // A key that is reserved but not yet filled points at an object still being built,
            // which cannot be handed out, so reading stops with ParcelerRuntimeException.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel) identityMap$$1.get(identity$$1);
        }
        ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel artikelVarianteModel$$2 = new ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelVarianteModel();
        // The new instance is registered before its fields are read, so nested offers that refer
        // back to it resolve to this same object.
        int key$$1 = identityMap$$1.reserve();
        identityMap$$1.put(key$$1, artikelVarianteModel$$2);
        artikelVarianteModel$$2.setInfoLine(parcel$$3.readString());
        artikelVarianteModel$$2.setMainLine(parcel$$3.readString());
        artikelVarianteModel$$2.setPrice(parcel$$3.readString());
        artikelVarianteModel$$2.setSubLine(parcel$$3.readString());
        int size$$0 = parcel$$3.readInt();
        java.util.List<ArtikelAngebotModel> list$$0;
        if (size$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new java.util.ArrayList<ArtikelAngebotModel>(size$$0);
            for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
                ArtikelAngebotModel artikelAngebotModel$$1 = ArtikelAngebotModel$$Parcelable.read(parcel$$3, identityMap$$1);
                list$$0.add(artikelAngebotModel$$1);
            }
        }
        artikelVarianteModel$$2.setAngebote(list$$0);
        artikelVarianteModel$$2.setPrioReiseweg(parcel$$3.readInt() == 1);
        artikelVarianteModel$$2.setDisplayingAbPrice(parcel$$3.readInt() == 1);
        artikelVarianteModel$$2.setTitle(parcel$$3.readString());
        // The instance is also stored under the key read from the parcel, which is the key that
        // later back-references in this parcel use.
        identityMap$$1.put(identity$$1, artikelVarianteModel$$2);
        return artikelVarianteModel$$2;
    }

}
