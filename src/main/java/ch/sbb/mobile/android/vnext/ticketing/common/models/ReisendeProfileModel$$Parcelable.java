/*
 * Flattens a ReisendeProfileModel into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection to track the instances already handled within one parcel. writeToParcel and
 * the Creator each start a fresh collection and pass it to the static write and read methods.
 * Those methods can also be called directly with a shared collection when the profile sits inside
 * another parceled object. The enum is stored as its constant name, and each abo set as a size
 * prefix followed by its serialized elements.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

/**
 * Parcelable wrapper for ReisendeProfileModel. The write and read order must match field by field:
 * identity, first name, abo type, name, date of birth, Verbund abos, then CalsaRa abos.
 * mIsLoggedIn is not written, so a restored profile is always logged out.
 */
public class ReisendeProfileModel$$Parcelable
        implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel> {

    /**
     * Android looks this field up by name when unparceling. createFromParcel gives each incoming
     * parcel its own IdentityCollection, so back-references never resolve to objects from a
     * different parcel.
     */
    public static final android.os.Parcelable.Creator<ReisendeProfileModel$$Parcelable> CREATOR
            = new android.os.Parcelable.Creator<ReisendeProfileModel$$Parcelable>() {
        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel$$Parcelable createFromParcel(
                android.os.Parcel parcel) {
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel$$Parcelable(
                    read(parcel, new IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel$$Parcelable[] newArray(
                int size) {
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel$$Parcelable[size];
        }
    };

    /**
     * The wrapped model is kept as the same reference that was passed in, and getParcel hands back
     * that reference unchanged.
     */
    private ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel reisendeProfileModel$$0;

    public ReisendeProfileModel$$Parcelable(
            ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel reisendeProfileModel$$2) {
        reisendeProfileModel$$0 = reisendeProfileModel$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(reisendeProfileModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(
            ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel reisendeProfileModel$$1,
            android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey yields -1 for a model not yet written with this collection. A model already seen
        // is written only as its identity int, so a second appearance of the same instance in one
        // parcel costs a single int. Otherwise put assigns the key that is written before the full
        // field data.
        int identity$$0 = identityMap$$0.getKey(reisendeProfileModel$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(reisendeProfileModel$$1));
            parcel$$1.writeString(reisendeProfileModel$$1.getFirstName());
            java.lang.Enum aboType$$0 = reisendeProfileModel$$1.getAboType();
            // The enum is stored by its constant name, and null is written as a null string. read
            // turns the name back with Enum.valueOf, which throws IllegalArgumentException when
            // AboType has no constant of that name. Renaming a constant therefore breaks reading
            // parcels written under the old name.
            parcel$$1.writeString(aboType$$0 == null ? null : ((Enum) aboType$$0).name());
            parcel$$1.writeString(reisendeProfileModel$$1.getName());
            parcel$$1.writeString(reisendeProfileModel$$1.getDateOfBirth());
            // A count of -1 marks a null set and 0 marks an empty one, so read can restore each
            // case as it was. For example, a null Verbund set writes -1 and comes back null, not
            // as an empty HashSet.
            if (reisendeProfileModel$$1.getVerbundAbos() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(reisendeProfileModel$$1.getVerbundAbos().size());
                for (ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel verbundAboModel : reisendeProfileModel$$1.getVerbundAbos()) {
                    // Each element goes through Java serialization, so VerbundAboModel and
                    // CalsaRaAboModel must stay Serializable.
                    parcel$$1.writeSerializable(verbundAboModel);
                }
            }
            if (reisendeProfileModel$$1.getCalsaRaAbos() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(reisendeProfileModel$$1.getCalsaRaAbos().size());
                for (ch.sbb.mobile.android.vnext.ticketing.common.models.CalsaRaAboModel calsaRaAboModel : reisendeProfileModel$$1.getCalsaRaAbos()) {
                    parcel$$1.writeSerializable(calsaRaAboModel);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel getParcel() {
        return reisendeProfileModel$$0;
    }

    public static ReisendeProfileModel read(android.os.Parcel parcel$$3,
                                            IdentityCollection identityMap$$1) {
        // The first int is the identity written by write. A known identity returns the instance
        // already built for it. If that slot is only reserved, the object is still being filled
        // in, so an exception is thrown instead of returning a half-read model.
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReisendeProfileModel) identityMap$$1.get(identity$$1);
        }
        int reservation$$0 = identityMap$$1.reserve();
        ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel reisendeProfileModel$$26 = new ch.sbb.mobile.android.vnext.ticketing.common.models.ReisendeProfileModel();
        // The new instance is registered under the reserved slot before any field is read, and
        // under the parcel's identity at the end. Later references to that identity in the same
        // parcel then resolve to this object.
        identityMap$$1.put(reservation$$0, reisendeProfileModel$$26);
        reisendeProfileModel$$26.setFirstName(parcel$$3.readString());
        String aboType$$6$$0;
        aboType$$6$$0 = parcel$$3.readString();
        // A null name restores a null abo type, not the model's KEINS default.
        reisendeProfileModel$$26.setAboType(aboType$$6$$0 == null ? null : (ch.sbb.mobile.android.vnext.ticketing.common.models.AboType) Enum.valueOf(
                ch.sbb.mobile.android.vnext.ticketing.common.models.AboType.class, aboType$$6$$0));
        reisendeProfileModel$$26.setName(parcel$$3.readString());
        reisendeProfileModel$$26.setDateOfBirth(parcel$$3.readString());

        int count$$0 = parcel$$3.readInt();
        java.util.Set<ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel> verbundAboModelSet$$0;
        if (count$$0 >= 0) {
            // The HashSet is presized to the written count. Each element is read with
            // readSerializable and cast, so what write put in this slot must match the cast type.
            verbundAboModelSet$$0 = new java.util.HashSet<ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel>(count$$0);
            for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
                ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel verbundAboModel$$inner$$0;
                verbundAboModel$$inner$$0 = (ch.sbb.mobile.android.vnext.ticketing.common.models.VerbundAboModel) parcel$$3
                        .readSerializable();
                verbundAboModelSet$$0.add(verbundAboModel$$inner$$0);
            }
        } else {
            verbundAboModelSet$$0 = null;
        }
        reisendeProfileModel$$26.setVerbundAbos(verbundAboModelSet$$0);

        int count$$1 = parcel$$3.readInt();
        java.util.Set<ch.sbb.mobile.android.vnext.ticketing.common.models.CalsaRaAboModel> calsaRaAboModelSet$$0;
        if (count$$1 >= 0) {
            calsaRaAboModelSet$$0 = new java.util.HashSet<ch.sbb.mobile.android.vnext.ticketing.common.models.CalsaRaAboModel>(count$$1);
            for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
                ch.sbb.mobile.android.vnext.ticketing.common.models.CalsaRaAboModel calsaRaAboModel$$inner$$0;
                calsaRaAboModel$$inner$$0 = (ch.sbb.mobile.android.vnext.ticketing.common.models.CalsaRaAboModel) parcel$$3
                        .readSerializable();
                calsaRaAboModelSet$$0.add(calsaRaAboModel$$inner$$0);
            }
        } else {
            calsaRaAboModelSet$$0 = null;
        }
        reisendeProfileModel$$26.setCalsaRaAbos(calsaRaAboModelSet$$0);
        identityMap$$1.put(identity$$1, reisendeProfileModel$$26);
        return reisendeProfileModel$$26;
    }
}
