/*
 * Writes a NorviRio into a Parcel and rebuilds it, using the same identity scheme as the departure
 * wrapper. A table already written in this pass is emitted as its key only. A new table writes its
 * key and then its fields, and the two StandortModel values go through StandortModel$$Parcelable
 * with the shared identity map.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.fahrplan.models.MeansOfTransport;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for NorviRio. write and read must keep the same field order: filter, id,
 * departure, direction.
 */
public class NorviRio$$Parcelable
        implements Parcelable, ParcelWrapper<NorviRio> {

    /**
     * Set once in the constructor and returned by getParcel.
     */
    private NorviRio departureTable;

    public static final Parcelable.Creator<NorviRio$$Parcelable> CREATOR
            = new NorviRioParcelCreator();

    public NorviRio$$Parcelable(NorviRio wrappedTable) {
        departureTable = wrappedTable;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(departureTable, parcel, flags, new IdentityCollection());
    }

    public static void write(NorviRio table, Parcel parcel,
                             int parcelableFlags, IdentityCollection identityMap) {
        // getKey returns -1 for an unseen table. A repeated table writes only its key.
        int identity = identityMap.getKey(table);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(table));
            // a null filter is written as size -1
            if (table.getFilter() == null) {
                parcel.writeInt(-1);
            } else {
                // The size comes first and then each constant's name() as a string, with a null
                // element written as a null string. For example, a filter of two entries writes 2
                // followed by two strings.
                parcel.writeInt(table.getFilter().size());
                for (MeansOfTransport meansOfTransport : table.getFilter()) {
                    parcel.writeString(meansOfTransport == null
                            ? null : meansOfTransport.name());
                }
            }
            // The id is written as a long to match readLong in read.
            parcel.writeLong(table.getId());
            StandortModel$$Parcelable
                    .write(table.getDeparture(), parcel, parcelableFlags, identityMap);
            StandortModel$$Parcelable
                    .write(table.getDirection(), parcel, parcelableFlags, identityMap);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public NorviRio getParcel() {
        return departureTable;
    }

    public static NorviRio read(Parcel parcel,
                                      IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfilled identity marks a reference cycle, which cannot be rebuilt,
            // so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NorviRio) identityMap.get(identity);
        } else {
            int reservation = identityMap.reserve();
            NorviRio table = new NorviRio();
            identityMap.put(reservation, table);
            int filterSize = parcel.readInt();
            // A size of -1 restores null, while 0 restores an empty list, so null and empty stay
            // distinct after a round trip.
            List<MeansOfTransport> filter = (filterSize < 0 ? null : new ArrayList<MeansOfTransport>(filterSize));
            for (int index = 0; index < filterSize; index++) {
                String name = parcel.readString();
                // Names are turned back into constants with Enum.valueOf, which throws
                // IllegalArgumentException for a name that matches no MeansOfTransport constant.
                MeansOfTransport meansOfTransport = name == null
                        ? null : Enum.valueOf(MeansOfTransport.class, name);
                filter.add(meansOfTransport);
            }
            table.setFilter(filter);
            table.setId(parcel.readLong());
            table.setDeparture(
                    StandortModel$$Parcelable.read(parcel, identityMap));
            table.setDirection(StandortModel$$Parcelable.read(parcel, identityMap));
            // Maps the parcel's identity to the finished table, so later references get this
            // instance.
            identityMap.put(identity, table);
            return table;
        }
    }
}
