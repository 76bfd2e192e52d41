/*
 * Wraps a RealtimeInfoVerbindungModel so it can cross an Android Parcel. It writes eight strings
 * and two booleans through the model's getters, and rebuilds a model through its no-argument
 * constructor and setters. An IdentityCollection passed through write and read gives each instance
 * an integer id, so an instance already written goes out as its id alone and the reader hands back
 * the same object. CREATOR and writeToParcel each start a fresh collection, so ids only mean
 * something within one parcel pass. The field sequence in write must match the sequence in read
 * exactly, because the parcel holds no field names.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RealtimeInfoVerbindungModel$$Parcelable implements Parcelable, ParcelWrapper<RealtimeInfoVerbindungModel> {
    private RealtimeInfoVerbindungModel realtimeInfoVerbindungModel;

    /**
     * The platform calls this to unparcel: it reads a model with an empty identity collection and
     * wraps it, and getParcel later hands that model out.
     */
    public static final Creator<RealtimeInfoVerbindungModel$$Parcelable> CREATOR = new Creator<RealtimeInfoVerbindungModel$$Parcelable>() {
        public RealtimeInfoVerbindungModel$$Parcelable createFromParcel(Parcel in) {
            return new RealtimeInfoVerbindungModel$$Parcelable(RealtimeInfoVerbindungModel$$Parcelable.read(in, new IdentityCollection()));
        }

        public RealtimeInfoVerbindungModel$$Parcelable[] newArray(int size) {
            return new RealtimeInfoVerbindungModel$$Parcelable[size];
        }
    };

    public RealtimeInfoVerbindungModel$$Parcelable(RealtimeInfoVerbindungModel model) {
        this.realtimeInfoVerbindungModel = model;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.realtimeInfoVerbindungModel, parcel, flags, new IdentityCollection());
    }

    public static void write(RealtimeInfoVerbindungModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet recorded in this pass; any other value means
        // the instance was written earlier and only its id is needed.
        int id = identityMap.getKey(model);
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            // put records the model and returns its new id, which goes before the fields so read
            // can tell a first occurrence from a repeat.
            parcel.writeInt(identityMap.put(model));
            parcel.writeString(model.getAlternativeMsg());
            parcel.writeString(model.getAnkunftIstZeit());
            parcel.writeString(model.getDetailMsg());
            parcel.writeString(model.getAnkunftIstDatum());
            parcel.writeString(model.getCancellationMsg());
            parcel.writeString(model.getIcon());
            // Booleans are written as the ints 1 or 0, and read maps only 1 back to true.
            parcel.writeInt(model.isAlternative() ? 1 : 0);
            parcel.writeString(model.getAbfahrtIstZeit());
            parcel.writeInt(model.isPlatformChange() ? 1 : 0);
            parcel.writeString(model.getAbfahrtIstDatum());
        }

    }

    public RealtimeInfoVerbindungModel getParcel() {
        return this.realtimeInfoVerbindungModel;
    }

    public static RealtimeInfoVerbindungModel read(Parcel parcel, IdentityCollection identityMap) {
        boolean isAlternative = false;
        boolean platformChange = false;
        int id = parcel.readInt();
        // A known id is either a finished instance to reuse or a reserved slot whose object is
        // still being built, which would mean a reference back into an unfinished object.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (RealtimeInfoVerbindungModel) identityMap.get(id);
            }
        } else {
            RealtimeInfoVerbindungModel realtimeInfoVerbindungModel = new RealtimeInfoVerbindungModel();
            // The slot is reserved and filled before any field is read, so a nested reference to
            // this same instance resolves to it instead of recursing.
            int nextId = identityMap.reserve();
            identityMap.put(nextId, realtimeInfoVerbindungModel);
            realtimeInfoVerbindungModel.setAlternativeMsg(parcel.readString());
            realtimeInfoVerbindungModel.setAnkunftIstZeit(parcel.readString());
            realtimeInfoVerbindungModel.setDetailMsg(parcel.readString());
            realtimeInfoVerbindungModel.setAnkunftIstDatum(parcel.readString());
            realtimeInfoVerbindungModel.setCancellationMsg(parcel.readString());
            realtimeInfoVerbindungModel.setIcon(parcel.readString());
            isAlternative = parcel.readInt() == 1;
            realtimeInfoVerbindungModel.setAlternative(isAlternative);
            realtimeInfoVerbindungModel.setAbfahrtIstZeit(parcel.readString());
            platformChange = parcel.readInt() == 1;
            realtimeInfoVerbindungModel.setPlatformChange(platformChange);
            realtimeInfoVerbindungModel.setAbfahrtIstDatum(parcel.readString());
            // The model is also stored under the id read from the stream, so later back-references
            // carrying that id return this instance.
            identityMap.put(id, realtimeInfoVerbindungModel);
            return realtimeInfoVerbindungModel;
        }
    }
}
