/*
 * Flattens an ArtikelAngebotModel into an Android Parcel and rebuilds it, using the Parceler
 * runtime's IdentityCollection to keep object identity. writeToParcel and CREATOR.createFromParcel
 * are the entry points. Each starts a fresh IdentityCollection and hands off to the static write
 * and read, which recurse into fellow-traveller offers and into
 * AngebotReservationModel$$Parcelable with that same collection. The parcel carries no field
 * names, so write and read must list the fields in exactly the same order and encoding. Adding or
 * moving a field on one side only shifts every later value.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.types.TravelMode;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class ArtikelAngebotModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel> {

    private ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel artikelAngebotModel;

    /**
     * Wraps an existing model for writing; CREATOR also uses this constructor after read has
     * rebuilt the model.
     */
    public ArtikelAngebotModel$$Parcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel model) {
        artikelAngebotModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level call means shared identities are tracked
        // only within this one parcel write.
        write(artikelAngebotModel, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an int key first. A model already in identityMap is written as its key alone, so an
     * instance that appears more than once, such as the same offer listed twice among fellow
     * travellers, is stored once and read back as one shared object.
     */
    public static void write(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the model before its fields are written. A later reference to it
            // inside its own nested data then writes only the key instead of recursing without
            // end.
            parcel.writeInt(identityMap.put(model));
            // The nullable Integer is written as a presence marker: -1 for null, or 1 followed by
            // the value; read only checks whether the marker is negative.
            if ((model.getVerbundViaNummer()) == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt((model.getVerbundViaNummer()));
            }
            parcel.writeString(model.getGeschaeftsProzessID());
            parcel.writeString(model.getExternalUrlTitle());
            parcel.writeString(model.getReiseAbZeit());
            parcel.writeString(model.getAnfrageArt());
            parcel.writeInt(model.getKundengruppeIndex());
            parcel.writeString(model.getSubLine());
            parcel.writeString(model.getSparReservationsID());
            parcel.writeInt(model.getOffenerFaktorIndex());
            parcel.writeString(model.getGueltigAmTagAnpassbarBis());
            parcel.writeString(model.getFahrart());
            parcel.writeString(model.getGeburtsdatum());
            parcel.writeString(model.getPreis());
            parcel.writeString(model.getKlasse());
            parcel.writeString(model.getGueltigAmTagAnpassbarVon());
            parcel.writeString(model.getInfoLine());
            parcel.writeString(model.getAngebotpacketID());
            // Booleans travel as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(model.isHalberPreis() ? 1 : 0);
            parcel.writeString(model.getPassengerID());
            parcel.writeInt(model.getZonenlevel());
            parcel.writeString(model.getTicketKaufUrl());
            parcel.writeInt(model.isSelected() ? 1 : 0);
            parcel.writeInt(model.isCityAbfahrt() ? 1 : 0);
            parcel.writeString(model.getExternalUrl());
            // verbindung is written through its own Parcelable implementation and read back with
            // this class's class loader.
            parcel.writeParcelable(model.getVerbindung(), flags);
            parcel.writeString(model.getVorname());
            parcel.writeInt(model.isCityZiel() ? 1 : 0);
            parcel.writeString(model.getWarnung());
            parcel.writeString(model.getSparVerbindungsID());
            // The reservation is written with the same identityMap, so its identity keys come from
            // the same sequence as this model's.
            ch.sbb.mobile.android.vnext.ticketing.common.models.AngebotReservationModel$$Parcelable.write(model.getChReservation(), parcel, flags, identityMap);
            parcel.writeString(model.getBlob());
            parcel.writeString(model.getArtikel());
            parcel.writeString(model.getMainLine());
            parcel.writeString(model.getName());
            parcel.writeString(model.getCheckSum());
            parcel.writeInt(model.isGultigAmZeitAnpassbar() ? 1 : 0);
            // A null list is written as -1 so it can be told apart from an empty list, which
            // writes size 0 and no elements. Each element recurses into write with the same
            // identityMap.
            if (model.getMitreisenderAngebote() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(model.getMitreisenderAngebote().size());
                for (ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel angebot : model.getMitreisenderAngebote()) {
                    write(angebot, parcel, flags, identityMap);
                }
            }
            parcel.writeString(model.getReisetag());
            // getTravelMode may derive the mode from fahrart on its first call, so writing can set
            // travelMode on the model; the enum is stored by its name.
            TravelMode travelMode = model.getTravelMode();
            parcel.writeString((travelMode == null) ? null : travelMode.name());
            parcel.writeParcelable(model.getPromotion(), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel getParcel() {
        return artikelAngebotModel;
    }

    public static final android.os.Parcelable.Creator<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable>() {

        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable createFromParcel(Parcel parcel) {
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable[] newArray(int size) {
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable[size];
        }
    };

    /**
     * Mirrors write. The leading int is either a key seen earlier in this parcel, which gives back
     * the instance already built, or a new object whose fields follow in write's order.
     */
    public static ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is only reserved belongs to an object that is still being read. Returning
            // it would hand out an unfinished instance, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel) identityMap.get(identity);
        } else {
            // The empty model is registered under a reserved key before any field is read, so
            // nested reads that use the same identityMap can find it while it is still being
            // filled.
            int reservation = identityMap.reserve();
            ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel model;
            model = new ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel();
            identityMap.put(reservation, model);
            int verbundViaMarker = parcel.readInt();
            // Only a negative marker means null; any other marker is followed by the value.
            model.setVerbundViaNummer(verbundViaMarker < 0 ? null : parcel.readInt());
            model.setGeschaeftsProzessID(parcel.readString());
            model.setExternalUrlTitle(parcel.readString());
            model.setReiseAbZeit(parcel.readString());
            model.setAnfrageArt(parcel.readString());
            model.setKundengruppeIndex(parcel.readInt());
            model.setSubLine(parcel.readString());
            model.setSparReservationsID(parcel.readString());
            model.setOffenerFaktorIndex(parcel.readInt());
            model.setGueltigAmTagAnpassbarBis(parcel.readString());
            model.setFahrart(parcel.readString());
            model.setGeburtsdatum(parcel.readString());
            model.setPreis(parcel.readString());
            model.setKlasse(parcel.readString());
            model.setGueltigAmTagAnpassbarVon(parcel.readString());
            model.setInfoLine(parcel.readString());
            model.setAngebotpacketID(parcel.readString());
            model.setHalberPreis(parcel.readInt() == 1);
            model.setPassengerID(parcel.readString());
            model.setZonenlevel(parcel.readInt());
            model.setTicketKaufUrl(parcel.readString());
            model.setSelected(parcel.readInt() == 1);
            model.setCityAbfahrt(parcel.readInt() == 1);
            model.setExternalUrl(parcel.readString());
            model.setVerbindung(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketVerbindungModel) parcel.readParcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable.class.getClassLoader())));
            model.setVorname(parcel.readString());
            model.setCityZiel(parcel.readInt() == 1);
            model.setWarnung(parcel.readString());
            model.setSparVerbindungsID(parcel.readString());
            model.setChReservation(ch.sbb.mobile.android.vnext.ticketing.common.models.AngebotReservationModel$$Parcelable.read(parcel, identityMap));
            model.setBlob(parcel.readString());
            model.setArtikel(parcel.readString());
            model.setMainLine(parcel.readString());
            model.setName(parcel.readString());
            model.setCheckSum(parcel.readString());
            model.setGultigAmZeitAnpassbar(parcel.readInt() == 1);
            int listSize = parcel.readInt();
            // A size of -1 restores null rather than the model's default empty list, while a size
            // of 0 yields an empty list.
            java.util.ArrayList<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel> list = listSize < 0 ? null : new java.util.ArrayList<ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel>(listSize);
            if (list != null) {
                for (int i = 0; i < listSize; i++) {
                    list.add(read(parcel, identityMap));
                }
            }
            model.setMitreisenderAngebote(list);
            model.setReisetag(parcel.readString());
            String travelModeName = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no
            // TravelMode constant.
            model.setTravelMode(travelModeName == null ? null : (TravelMode) Enum.valueOf(TravelMode.class, travelModeName));
            model.setPromotion(((ch.sbb.mobile.android.vnext.ticketing.common.models.AngebotPromotionModel) parcel.readParcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.ArtikelAngebotModel$$Parcelable.class.getClassLoader())));
            // Binds the key read from the parcel to the finished model, so later occurrences of
            // that key return this instance.
            identityMap.put(identity, model);
            return model;
        }
    }
}
