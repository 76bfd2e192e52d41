/*
 * Converts a TrainFormationModel to and from a Parcel. writeToParcel and CREATOR each start a new
 * IdentityCollection, and the static write and read pass that map on to
 * TrainGroupModel$$Parcelable so shared groups are tracked across the whole tree. The stream is an
 * identity key, followed on first occurrence by direction, stop name and three size-prefixed
 * lists: groups, occupancy legend items, legend items.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for TrainFormationModel; the field and list order in write must match read
 * exactly.
 */
public class TrainFormationModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.TrainFormationModel>
{

    /**
     * The model handed in or rebuilt by CREATOR; getParcel returns it unchanged.
     */
    private TrainFormationModel trainFormationModel;

    /**
     * The platform rebuilds the wrapper through this creator; it reads with a fresh identity map,
     * so references are shared only within one parcelled model.
     */
    public static final Parcelable.Creator<TrainFormationModel$$Parcelable> CREATOR = new Parcelable.Creator<TrainFormationModel$$Parcelable>() {


        public TrainFormationModel$$Parcelable createFromParcel(Parcel parcel) {
            return new TrainFormationModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        // Returns an array of the given size whose entries are all null.
        public TrainFormationModel$$Parcelable[] newArray(int size) {
            return new TrainFormationModel$$Parcelable[size] ;
        }

    }
    ;

    public TrainFormationModel$$Parcelable(TrainFormationModel trainFormationModel) {
        this.trainFormationModel = trainFormationModel;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(trainFormationModel, parcel, flags, new IdentityCollection());
    }

    /**
     * On a first occurrence the new key is written before the fields, so the reader can register
     * the instance before reading nested groups; a repeat occurrence writes only its key.
     */
    public static void write(TrainFormationModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt((identityMap.put(model)));
            // Both strings may be null; writeString stores null and readString returns it.
            parcel .writeString((model.getFahrtrichtung()));
            parcel .writeString((model.getHaltestelleName()));
            // A size of -1 marks a null list so that read restores null, not an empty list; an
            // empty list is written as 0.
            if ((model.getZuggruppen() == null)) {
                parcel .writeInt(-1);
            } else {
                // Example: two groups write 2 followed by two group records; an empty list writes
                // only 0.
                parcel .writeInt((model.getZuggruppen().size()));
                for (TrainGroupModel zuggruppenElement : model.getZuggruppen()) {
                    // Groups go through the shared identity map, so a group or wagon used twice is
                    // written once and restored as one object.
                    TrainGroupModel$$Parcelable.write(zuggruppenElement, parcel, flags, identityMap);
                }
            }
            if ((model.getLegendOccupancyItems() == null)) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt((model.getLegendOccupancyItems().size()));
                for (LegendItemModel legendOccupancyItemsElement : model.getLegendOccupancyItems()) {
                    // Legend items use the platform Parcelable mechanism and are outside the
                    // identity map, so shared items come back as separate copies.
                    parcel .writeParcelable(legendOccupancyItemsElement, flags);
                }
            }
            if ((model.getLegende() == null)) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt((model.getLegende().size()));
                // Same size-prefixed layout as the occupancy items; a null element is written by
                // writeParcelable as a null marker and read back as null.
                for (LegendItemModel legendeElement : model.getLegende()) {
                    parcel .writeParcelable(legendeElement, flags);
                }
            }
        }
    }

    public TrainFormationModel getParcel() {
        return trainFormationModel;
    }

    /**
     * Reads one model in the layout write produces, sharing identityMap with the nested group
     * reads.
     */
    public static TrainFormationModel read(Parcel parcel, IdentityCollection identityMap) {
        TrainFormationModel model = null;
        int identity = parcel .readInt();
        // A known key returns the earlier instance; a reserved key means a cycle that cannot be
        // resolved, and unparceling fails.
        if ((identityMap.containsKey(identity))) {
            if ((identityMap.isReserved(identity))) {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization" + (" cannot continue.  This error is most likely due to using @ParcelConstructor" + " or @ParcelFactory.")));
            }
            return ((TrainFormationModel) (Object)identityMap.get(identity));
        }
        // The empty instance is registered under a new reservation before any field is read, so a
        // nested group that refers back to this key receives this object.
        int reservation = identityMap.reserve();
        model = new TrainFormationModel();
        identityMap.put(reservation, ((TrainFormationModel) (Object)model));
        // Read order mirrors write: direction, stop name, then groups, occupancy items and legend
        // items.
        model.setFahrtrichtung(parcel .readString());
        model.setHaltestelleName(parcel .readString());
        // Any negative size gives null; otherwise exactly that many elements are read, so a wrong
        // count desynchronizes everything after it.
        int zuggruppenSize = parcel .readInt();
        ArrayList<TrainGroupModel> zuggruppen = null;
        if (zuggruppenSize < 0) {
            zuggruppen = null;
        } else {
            zuggruppen = new ArrayList<TrainGroupModel>(zuggruppenSize);
            for (int i = 0; (i < zuggruppenSize); i++) {
                zuggruppen .add(TrainGroupModel$$Parcelable.read(parcel, identityMap));
            }
        }
        model.setZuggruppen(zuggruppen);
        int occupancySize = parcel .readInt();
        ArrayList<LegendItemModel> occupancyItems = null;
        if (occupancySize < 0) {
            occupancyItems = null;
        } else {
            occupancyItems = new ArrayList<LegendItemModel>(occupancySize);
            for (int i = 0; (i < occupancySize); i++) {
                // Uses this class's loader, which must be able to load the LegendItemModel class
                // written into the parcel.
                occupancyItems .add(((LegendItemModel) parcel .readParcelable((TrainFormationModel$$Parcelable.class.getClassLoader()))));
            }
        }
        model.setLegendOccupancyItems(occupancyItems);
        int legendeSize = parcel .readInt();
        ArrayList<LegendItemModel> legende = null;
        if (legendeSize < 0) {
            legende = null;
        } else {
            legende = new ArrayList<LegendItemModel>(legendeSize);
            for (int i = 0; (i < legendeSize); i++) {
                // Legend entries are read like the occupancy items, one readParcelable per counted
                // element.
                legende .add(((LegendItemModel) parcel .readParcelable((TrainFormationModel$$Parcelable.class.getClassLoader()))));
            }
        }
        model.setLegende(legende);
        // The finished model is stored under the key read from the parcel, so later references to
        // that key in the same parcel return it.
        identityMap.put(identity, ((TrainFormationModel) (Object)model));
        return ((TrainFormationModel) (Object)model);
    }
}
