/*
 * Lets SectionTimestamps, whose fields are final and set only by its constructor, cross an Android
 * Parcel. write emits an instance id followed by departure, arrival and the cancellation flag.
 * read takes the id; for a new instance it reads the three values, builds the object through the
 * constructor and records it. A shared IdentityCollection turns any repeat of the same instance
 * into its id alone.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SectionTimestamps$$Parcelable implements Parcelable, ParcelWrapper<SectionTimestamps> {
    private SectionTimestamps sectionTimestamps;

    public static final Creator<SectionTimestamps$$Parcelable> CREATOR = new Creator<SectionTimestamps$$Parcelable>() {
        public SectionTimestamps$$Parcelable createFromParcel(Parcel in) {
            return new SectionTimestamps$$Parcelable(SectionTimestamps$$Parcelable.read(in, new IdentityCollection()));
        }

        public SectionTimestamps$$Parcelable[] newArray(int size) {
            return new SectionTimestamps$$Parcelable[size];
        }
    };

    public SectionTimestamps$$Parcelable(SectionTimestamps timestamps) {
        this.sectionTimestamps = timestamps;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.sectionTimestamps, parcel, flags, new IdentityCollection());
    }

    public static void write(SectionTimestamps timestamps, Parcel parcel, int flags, IdentityCollection identityMap) {
        int id = identityMap.getKey(timestamps);
        // Any key other than -1 means the instance was already written in this pass, so only its
        // id goes out.
        if (id != -1) {
            parcel.writeInt(id);
        } else {
            parcel.writeInt(identityMap.put(timestamps));
            parcel.writeLong(timestamps.getDeparture());
            parcel.writeLong(timestamps.getArrival());
            // The flag is written as the int 1 or 0, and read treats only 1 as true.
            parcel.writeInt(timestamps.getCancellation() ? 1 : 0);
        }

    }

    public SectionTimestamps getParcel() {
        return this.sectionTimestamps;
    }

    public static SectionTimestamps read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved but unfilled slot means a reference back to an instance that is still
            // being built.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (SectionTimestamps) identityMap.get(id);
            }
        } else {
            boolean cancellation = false;
            // The slot is reserved before the fields are read, but the object can only exist once
            // all three values are known, because the constructor takes them all.
            int nextId = identityMap.reserve();
            long departure = parcel.readLong();
            long arrival = parcel.readLong();
            cancellation = parcel.readInt() == 1;
            SectionTimestamps sectionTimestamps = new SectionTimestamps(departure, arrival, cancellation ? true : false);
            identityMap.put(nextId, sectionTimestamps);
            // Registered under both the reserved id and the id read from the parcel, so later
            // back-references with that id return this same instance.
            identityMap.put(id, sectionTimestamps);
            return sectionTimestamps;
        }
    }
}
