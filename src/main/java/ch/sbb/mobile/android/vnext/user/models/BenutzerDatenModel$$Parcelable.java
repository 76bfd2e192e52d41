/*
 * Writes a BenutzerDatenModel into an Android Parcel and reads it back field by field through its
 * getters and setters. Parceler's IdentityCollection ensures that an instance met twice is stored
 * once, as its key. The layout is an identity int, seventeen strings (one of them the salutation
 * enum's name), the nested address handed to WohnadresseModel$$Parcelable with the same identity
 * map, and a null-aware encoding of the infoSMS Boolean. read mirrors write step by step, so any
 * field added, removed or reordered must change both methods together.
 */
package ch.sbb.mobile.android.vnext.user.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.ticketing.registration.dto.BenutzerDatenDto;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class BenutzerDatenModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel> {

    public static final Parcelable.Creator<BenutzerDatenModel$$Parcelable> CREATOR = new BenutzerDatenModelCreator();

    private ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel benutzerDatenModel;

    public BenutzerDatenModel$$Parcelable(ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel model) {
        benutzerDatenModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a fresh identity map, so shared instances are only detected
        // within one writeToParcel call.
        write(benutzerDatenModel, parcel, flags, new IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance is not yet registered. Otherwise only its key is written and the
        // fields are skipped, and read answers that by returning the instance it already built.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getTechnischeKundenId());
            parcel.writeString(model.getCKeyMNummer());
            parcel.writeString(model.getDrucksprache());
            parcel.writeString(model.getVorname());
            parcel.writeString(model.getTelefonPrivat());
            BenutzerDatenDto.Salutation anrede = model.getAnrede();
            // Stored by constant name, with a null string standing for no salutation.
            parcel.writeString(anrede == null ? null : anrede.name());
            parcel.writeString(model.getSprache());
            parcel.writeString(model.getTelefonMobile());
            parcel.writeString(model.getTelefonGeschaeft());
            parcel.writeString(model.getEmail2());
            parcel.writeString(model.getTitel());
            parcel.writeString(model.getGeburtsdatum());
            parcel.writeString(model.getEmail1());
            parcel.writeString(model.getNachname());
            parcel.writeString(model.getTelefonFax());
            parcel.writeString(model.getTelefonDefault());
            parcel.writeString(model.getPersonalNr());
            // The same identityMap goes to the nested writer, so an address instance already
            // written in this parcel is written again as its key alone.
            ch.sbb.mobile.android.vnext.user.models.WohnadresseModel$$Parcelable.write(model.getWohnadresse(), parcel, flags, identityMap);
            // Null is written as -1 alone, and a value as 1 followed by 1 or 0. For example, true
            // becomes the ints 1, 1 and false becomes 1, 0.
            if (model.getInfoSMS() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model.getInfoSMS() ? 1 : 0);
            }
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel getParcel() {
        return benutzerDatenModel;
    }

    public static ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object still being read further up the call chain,
            // with no object yet, so this read cannot resolve it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel model = new ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel();
            // The empty model is registered before its fields are read, so a nested read that
            // refers back to it gets this object instead of hitting the reserved check.
            identityMap.put(reservation, model);
            model.setTechnischeKundenId(parcel.readString());
            model.setCKeyMNummer(parcel.readString());
            model.setDrucksprache(parcel.readString());
            model.setVorname(parcel.readString());
            model.setTelefonPrivat(parcel.readString());
            String salutation = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name is not a
            // BenutzerDatenDto.Salutation constant.
            model.setAnrede(salutation == null ? null : Enum.valueOf(BenutzerDatenDto.Salutation.class, salutation));
            model.setSprache(parcel.readString());
            model.setTelefonMobile(parcel.readString());
            model.setTelefonGeschaeft(parcel.readString());
            model.setEmail2(parcel.readString());
            model.setTitel(parcel.readString());
            model.setGeburtsdatum(parcel.readString());
            model.setEmail1(parcel.readString());
            model.setNachname(parcel.readString());
            model.setTelefonFax(parcel.readString());
            model.setTelefonDefault(parcel.readString());
            model.setPersonalNr(parcel.readString());
            // Must be read at exactly this point, after personalNr and before the infoSMS marker,
            // to match write.
            model.setWohnadresse(ch.sbb.mobile.android.vnext.user.models.WohnadresseModel$$Parcelable.read(parcel, identityMap));
            Boolean infoSms;
            // A negative marker means null. Only when the marker is non-negative is the second int
            // read, and only the value 1 gives true.
            if (parcel.readInt() < 0) {
                infoSms = null;
            } else {
                infoSms = Boolean.valueOf(parcel.readInt() == 1);
            }
            model.setInfoSMS(infoSms);
            // Also registers the model under the key from the parcel, so later references to it
            // resolve here.
            identityMap.put(identity, model);
            return model;
        }
    }

    private static class BenutzerDatenModelCreator implements android.os.Parcelable.Creator<BenutzerDatenModel$$Parcelable> {
        @Override
        public BenutzerDatenModel$$Parcelable createFromParcel(android.os.Parcel in) {
            return new BenutzerDatenModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public BenutzerDatenModel$$Parcelable[] newArray(int size) {
            return new BenutzerDatenModel$$Parcelable[size];
        }
    }
}
