/*
 * Writes a DepartureModel into an Android Parcel and rebuilds it, using a Parceler
 * IdentityCollection so that an instance already written in the same pass is emitted as its
 * identity key only. write and read go through the fields in one fixed order. Both hand the origin
 * stop to StandortModel$$Parcelable and zuglauf to LimitedFahrtInformationenModel$$Parcelable,
 * passing the same identity map so nested objects share one numbering. CREATOR lets Android
 * rebuild the wrapper from a parcel, and getParcel returns the wrapped model.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DepartureModel$$Parcelable
        implements Parcelable, ParcelWrapper<DepartureModel> {

    /**
     * Set once in the constructor and handed back unchanged by getParcel.
     */
    private DepartureModel departureModel;

    public static final Parcelable.Creator<DepartureModel$$Parcelable> CREATOR
            = new DepartureModelParcelCreator();

    public DepartureModel$$Parcelable(DepartureModel wrappedModel) {
        departureModel = wrappedModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a new identity map, so identities are only shared inside
        // this one parcel.
        write(departureModel, parcel, flags, new IdentityCollection());
    }

    // nullable Booleans are written as a -1 marker, or as 1 followed by the value
    public static void write(DepartureModel model, Parcel parcel,
                             int parcelableFlags, IdentityCollection identityMap) {
        // getKey returns -1 for a model not yet seen. For a model seen before, only its key is
        // written and none of its fields, and read looks the key up in its own map.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the new key. The key is written ahead of the fields so that read sees
            // the identity before any nested object.
            parcel.writeInt(identityMap.put(model));
            StandortModel$$Parcelable.write(model.getVonHaltestelle(),
                    parcel, parcelableFlags, identityMap);
            if (model.getTransportNewStops() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getTransportNewStops() ? 1 : 0);
            }
            parcel.writeString(model.getRichtung());
            if (model.getAlternativeStop() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getAlternativeStop() ? 1 : 0);
            }
            parcel.writeString(model.getAnkunft());
            parcel.writeString(model.getAnkunftAktuell());
            if (model.getDelayed() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getDelayed() ? 1 : 0);
            }
            parcel.writeString(model.getAbfahrt());
            if (model.getTransportPassageStops() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getTransportPassageStops() ? 1 : 0);
            }
            // Every write here must line up one to one with read below. Moving or dropping a
            // single write shifts every later readInt and readString onto the wrong data.
            LimitedFahrtInformationenModel$$Parcelable
                    .write(model.getZuglauf(), parcel, parcelableFlags, identityMap);
            parcel.writeString(model.getAbfahrtAktuell());
            if (model.getCancellation() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getCancellation() ? 1 : 0);
            }
            parcel.writeString(model.getGleis());
            if (model.getHasAlternativeStop() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getHasAlternativeStop() ? 1 : 0);
            }
            if (model.getPlatformChange() == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(model
                        .getPlatformChange() ? 1 : 0);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DepartureModel getParcel() {
        return departureModel;
    }

    /**
     * Rebuilds one model, or returns the instance already rebuilt earlier in this parcel when the
     * leading identity is known.
     */
    public static DepartureModel read(Parcel parcel,
                                      IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity that is reserved but not yet filled means the model is referenced again
            // while its own fields are still being read. That cycle cannot be resolved, so reading
            // stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DepartureModel) identityMap.get(identity);
        } else {
            // The empty model is stored under a fresh reservation before any field is read, and
            // under the identity from the parcel once it is complete.
            int reservation = identityMap.reserve();
            DepartureModel model = new DepartureModel();
            identityMap.put(reservation, model);
            model.setVonHaltestelle(StandortModel$$Parcelable.read(parcel, identityMap));
            int transportNewStopsMarker = parcel.readInt();
            // A negative marker restores null. Otherwise the next int is the value, where 1 means
            // true and any other number means false.
            model.setTransportNewStops(transportNewStopsMarker < 0 ? null : parcel.readInt() == 1);
            model.setRichtung(parcel.readString());
            int alternativeStopMarker = parcel.readInt();
            model.setAlternativeStop(alternativeStopMarker < 0 ? null : parcel.readInt() == 1);
            model.setAnkunft(parcel.readString());
            model.setAnkunftAktuell(parcel.readString());
            int delayedMarker = parcel.readInt();
            model.setDelayed(delayedMarker < 0 ? null : parcel.readInt() == 1);
            model.setAbfahrt(parcel.readString());
            int transportPassageStopsMarker = parcel.readInt();
            model.setTransportPassageStops(transportPassageStopsMarker < 0 ? null : parcel.readInt() == 1);
            model.setZuglauf(LimitedFahrtInformationenModel$$Parcelable.read
                    (parcel, identityMap));
            model.setAbfahrtAktuell(parcel.readString());
            int cancellationMarker = parcel.readInt();
            model.setCancellation(cancellationMarker < 0 ? null : parcel.readInt() == 1);
            model.setGleis(parcel.readString());
            int hasAlternativeStopMarker = parcel.readInt();
            model.setHasAlternativeStop(hasAlternativeStopMarker < 0 ? null : parcel.readInt() == 1);
            int platformChangeMarker = parcel.readInt();
            model.setPlatformChange(platformChangeMarker < 0 ? null : parcel.readInt() == 1);
            // Maps the parcel's identity to the finished model, so later back-references to it
            // resolve to this instance.
            identityMap.put(identity, model);
            return model;
        }
    }
}
