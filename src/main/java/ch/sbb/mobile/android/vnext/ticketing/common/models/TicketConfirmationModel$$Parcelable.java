/*
 * Writes a TicketConfirmationModel to an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so an object met twice is written once and later referenced by its id. The
 * static write and read methods must handle fields in the same order: the VerbindungModel, three
 * strings, the retry timeout, then the billette list. writeToParcel and CREATOR each start a fresh
 * identity collection, while the nested VerbindungModel calls share the caller's, so ids stay
 * consistent across the whole object graph.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class TicketConfirmationModel$$Parcelable implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel> {
    private ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel ticketConfirmationModel$$0;

    public TicketConfirmationModel$$Parcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel ticketConfirmationModel$$2) {
        this.ticketConfirmationModel$$0 = ticketConfirmationModel$$2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable.write(ticketConfirmationModel$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel ticketConfirmationModel$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // getKey yields -1 for an instance not yet written; otherwise only its id goes out and the
        // fields are skipped, so a repeated reference costs one int.
        int identity$$0 = identityMap$$0.getKey(ticketConfirmationModel$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put registers the instance and returns its new id, which is written ahead of the
            // fields.
            parcel$$1.writeInt(identityMap$$0.put(ticketConfirmationModel$$1));
            // Passes the same identity collection down, so any object shared between the
            // connection and this model is written once.
            ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable.write(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getVerbindung(), parcel$$1, flags, identityMap$$0);
            parcel$$1.writeString(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getGeschaeftsProzessID());
            parcel$$1.writeString(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getDossierId());
            parcel$$1.writeString(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getHinweistext());
            parcel$$1.writeInt(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getTimeoutInMsBeforeMyAccountBilletteRetry());
            // -1 marks a null list, distinct from size 0 for an empty one; read turns a negative
            // count back into null.
            if (((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getBillette() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getBillette().size());
                for (ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel billettModel$$0 : ((ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)ticketConfirmationModel$$1).getBillette()) {
                    // Each ticket is written as a Parcelable, which includes its class name so
                    // read can instantiate it.
                    parcel$$1.writeParcelable(billettModel$$0, flags);
                }
            }
        }
    }

    @Override
    public ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel getParcel() {
        return ticketConfirmationModel$$0;
    }

    public static final android.os.Parcelable.Creator<ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable>() {
        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // Each top-level unparcel gets a new identity collection, mirroring writeToParcel.
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable[] newArray(int size) {
            return new ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable[size];
        }
    };

    public static ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        // The first int is always the identity id written by write.
        int identity$$1 = parcel$$3.readInt();
        // An id already in the map means this instance was read earlier, so the existing object is
        // returned and no fields are read, matching write's id-only branch.
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved but not yet filled id means the object refers back to itself while it is
            // still being built, which cannot be resolved here.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel)identityMap$$1.get(identity$$1);
        }
        // Registers the empty model under a reserved slot before any of its fields are read.
        int reservation$$0 = identityMap$$1.reserve();
        ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel ticketConfirmationModel$$2 = new ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel();
        identityMap$$1.put(reservation$$0, ticketConfirmationModel$$2);
        ticketConfirmationModel$$2.setVerbindung(ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel$$Parcelable.read(parcel$$3, identityMap$$1));
        ticketConfirmationModel$$2.setGeschaeftsProzessID(parcel$$3.readString());
        ticketConfirmationModel$$2.setDossierId(parcel$$3.readString());
        ticketConfirmationModel$$2.setHinweistext(parcel$$3.readString());
        ticketConfirmationModel$$2.setTimeoutInMsBeforeMyAccountBilletteRetry(parcel$$3.readInt());
        // Count written by write: negative for a null list, otherwise the number of readParcelable
        // calls that follow. Example: 2 reads two tickets into a list presized to 2.
        int int$$0 = parcel$$3.readInt();
        java.util.ArrayList<ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel> list$$0;
        if (int$$0 < 0) {
            list$$0 = null;
        } else {
            list$$0 = new java.util.ArrayList<ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel>(int$$0);
            for (int counter = 0; counter < int$$0; counter++) {
                ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel billettModel$$1 = (ch.sbb.mobile.android.vnext.ticketing.common.models.BillettModel)parcel$$3.readParcelable(ch.sbb.mobile.android.vnext.ticketing.common.models.TicketConfirmationModel$$Parcelable.class.getClassLoader());
                list$$0.add(billettModel$$1);
            }
        }
        ticketConfirmationModel$$2.setBillette(list$$0);
        // Stored under the id from the parcel, so a later occurrence of that id in the same read
        // returns this instance.
        identityMap$$1.put(identity$$1, ticketConfirmationModel$$2);
        return ticketConfirmationModel$$2;
    }
}
