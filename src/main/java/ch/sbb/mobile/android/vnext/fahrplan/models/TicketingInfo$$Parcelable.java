/*
 * Writes a TicketingInfo into an Android Parcel and rebuilds it, following Parceler's
 * ParcelWrapper contract. Both directions begin with an int identity from an IdentityCollection,
 * so an instance already written through the same collection becomes a single int and reads back
 * as the same object. The field order in write (button text, availability, dialog message, dialog
 * title) is the order read consumes.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TicketingInfo$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.fahrplan.models.TicketingInfo>
{

    private TicketingInfo ticketingInfo;

    /**
     * Each createFromParcel decodes with its own empty identity collection, so back references
     * only resolve within one parcel.
     */
    public static final Parcelable.Creator<TicketingInfo$$Parcelable> CREATOR = new Parcelable.Creator<TicketingInfo$$Parcelable>() {


        public TicketingInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new TicketingInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TicketingInfo$$Parcelable[] newArray(int size) {
            return new TicketingInfo$$Parcelable[size] ;
        }

    }
    ;

    public TicketingInfo$$Parcelable(TicketingInfo ticketingInfo) {
        this.ticketingInfo = ticketingInfo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(ticketingInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(TicketingInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this info has not yet been written through identityMap.
        int identity = identityMap.getKey(info);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt((identityMap.put(info)));
            parcel .writeString((info.getButtonText()));
            // Availability is encoded as the int 1 for true and 0 for false.
            parcel .writeInt((info.isAvailable())?(1):(0));
            parcel .writeString((info.getDialogMessage()));
            parcel .writeString((info.getDialogTitle()));
        }
    }

    public ch.sbb.mobile.android.vnext.fahrplan.models.TicketingInfo getParcel() {
        return ticketingInfo;
    }

    public static ch.sbb.mobile.android.vnext.fahrplan.models.TicketingInfo read(Parcel parcel, IdentityCollection identityMap) {
        TicketingInfo info = null;
        int identity = parcel .readInt();
        if ((identityMap.containsKey(identity))) {
            // An identity that is reserved but not yet filled points at an object still under
            // construction, so decoding stops with ParcelerRuntimeException.
            if ((identityMap.isReserved(identity))) {
                throw new ParcelerRuntimeException(("An instance loop was detected whild building Parcelable and deseralization" + (" cannot continue.  This error is most likely due to using @ParcelConstructor" + " or @ParcelFactory.")));
            }
            return ((TicketingInfo) (Object)identityMap.get(identity));
        }
        // The empty instance is registered before its fields are read.
        int reservation = identityMap.reserve();
        info = new TicketingInfo();
        identityMap.put(reservation, ((TicketingInfo) (Object)info));
        info.setButtonText(parcel .readString());
        // Only 1 decodes as true; any other int, including 0, gives false.
        info.setAvailable(((parcel .readInt()) == (1)));
        info.setDialogMessage(parcel .readString());
        info.setDialogTitle(parcel .readString());
        // Maps the parcel's identity to this instance so later back references return it.
        identityMap.put(identity, ((TicketingInfo) (Object)info));
        return ((TicketingInfo) (Object)info);
    }
}
