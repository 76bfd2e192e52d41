/*
 * Parcels one item through the static write and read methods. Both take an IdentityCollection, so
 * an item that appears more than once shares one record. CREATOR and writeToParcel each start a
 * fresh collection, so indices refer only to items within that one Parcel. The wrapper itself only
 * holds the item, which getParcel returns.
 */
package ch.sbb.mobile.android.vnext.startscreen.modules.telmenix;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Writes a GhettoboxModuleItem to a Parcel and reads it back, matching repeated references by
 * identity.
 */
public class GhettoboxModuleItem$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.startscreen.modules.telmenix.GhettoboxModuleItem>
{

    /**
     * Android calls this to rebuild the wrapper from a Parcel and to size arrays of it.
     */
    public static final Creator<GhettoboxModuleItem$$Parcelable> CREATOR = new Creator<GhettoboxModuleItem$$Parcelable>() {
        @Override
        public GhettoboxModuleItem$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection, because the indices in this Parcel mean nothing outside it.
            return new GhettoboxModuleItem$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public GhettoboxModuleItem$$Parcelable[] newArray(int i) {
            return new GhettoboxModuleItem$$Parcelable[i];
        }
    };

    private GhettoboxModuleItem ghettoboxModuleItem;

    public GhettoboxModuleItem$$Parcelable(GhettoboxModuleItem ghettoboxModuleItem0) {
        ghettoboxModuleItem = ghettoboxModuleItem0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags are passed on to write, which doesn't use them.
        write(ghettoboxModuleItem, parcel, i, new IdentityCollection());
    }

    /**
     * The record is an identity int and, only the first time an item is written, five strings in
     * constructor order.
     */
    public static void write(GhettoboxModuleItem ghettoboxModuleItem, Parcel parcel, int i, IdentityCollection identityMap) {
        int i0;
        // An item already written in this parcel gets only its earlier index, so shared references
        // stay shared.
        if ((i0 = identityMap.getKey(ghettoboxModuleItem)) != -1) {
            // This piece of output is already in the parcel, just refer to it
            parcel.writeInt(i0);
        } else {
            // put gives the item its new index, which is written ahead of the fields so that read
            // can register it.
            parcel.writeInt(identityMap.put(ghettoboxModuleItem));

            // This order must match the reads in read(); a swap would quietly mix up the fields.
            parcel.writeString(ghettoboxModuleItem.getTitle());
            parcel.writeString(ghettoboxModuleItem.getText());
            parcel.writeString(ghettoboxModuleItem.getLinkUrl());
            parcel.writeString(ghettoboxModuleItem.getLinkTitle());
            parcel.writeString(ghettoboxModuleItem.getId());
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public GhettoboxModuleItem getParcel() {
        return ghettoboxModuleItem;
    }

    public static GhettoboxModuleItem read(Parcel parcel, IdentityCollection identityMap) {
        // This is the index that write put first, so read must start at the same position write
        // did.
        int i = parcel.readInt();
        // A known index means the item was already read in this parcel.
        if (identityMap.containsKey(i)) {
            // The index is reserved but no object is stored for it yet, so building would go round
            // in circles.
            if (identityMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // Returns the same instance as the first read, so shared references stay shared after
            // reading.
            return (GhettoboxModuleItem) identityMap.get(i);
        }

        // Reserves a slot before reading the fields, so a loop back to this item is caught.
        int identity = identityMap.reserve();

        // Read in write's order: title, text, link URL, link title, id.
        String s = parcel.readString();
        String s0 = parcel.readString();
        String s1 = parcel.readString();
        String s2 = parcel.readString();
        String s3 = parcel.readString();

        // The strings go to the constructor in that same order; a string written as null reads
        // back as null.
        GhettoboxModuleItem ghettoboxModuleItem = new GhettoboxModuleItem(s, s0, s1, s2, s3);
        // Stored under both the reserved slot and the index from the parcel, so later references
        // to either find it.
        identityMap.put(identity, ghettoboxModuleItem);
        identityMap.put(i, ghettoboxModuleItem);

        return ghettoboxModuleItem;
    }
}
