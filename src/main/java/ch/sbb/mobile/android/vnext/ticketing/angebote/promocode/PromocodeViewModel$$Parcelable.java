/*
 * Wraps a PromocodeViewModel so it can travel in an Android Parcel, using Parceler's
 * IdentityCollection to give each instance an integer id. writeToParcel and the CREATOR each start
 * a fresh collection and hand off to the static write and read, which can also be called with a
 * collection that is already in use. The parcel holds the id first, then the promo code string,
 * then abfahrtSollDateTime as a Serializable LocalDateTime. read must consume them in that same
 * order.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.promocode;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;
import org.threeten.bp.LocalDateTime;

public class PromocodeViewModel$$Parcelable  implements Parcelable, ParcelWrapper<PromocodeViewModel> {

    private PromocodeViewModel promocodeViewModel$$0;

    public PromocodeViewModel$$Parcelable(PromocodeViewModel promocodeViewModel$$2) {
        promocodeViewModel$$0 = promocodeViewModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(promocodeViewModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * If this collection already holds the instance, only its id int is written, and the reader
     * returns the object it built earlier. Otherwise put assigns a new id, and that id is written
     * ahead of the two fields.
     */
    public static void write(PromocodeViewModel promocodeViewModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        int identity$$1 = identityMap$$1.getKey(promocodeViewModel$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$1.put(promocodeViewModel$$1));
            parcel$$1.writeString(promocodeViewModel$$1.getPromoCode());
            parcel$$1.writeSerializable(promocodeViewModel$$1.getAbfahrtSollDateTime());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PromocodeViewModel getParcel() {
        return promocodeViewModel$$0;
    }

    public static final Parcelable.Creator<PromocodeViewModel$$Parcelable> CREATOR = new Parcelable.Creator<PromocodeViewModel$$Parcelable>() {

        @Override
        public PromocodeViewModel$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each top-level unparcel gets its own empty collection, so ids are matched only
            // within one parcel's contents.
            return new PromocodeViewModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public PromocodeViewModel$$Parcelable[] newArray(int size) {
            return new PromocodeViewModel$$Parcelable[size];
        }
    };

    /**
     * Reads the id first, and an id that is already mapped returns the earlier instance. A slot is
     * reserved before the fields are read and filled only after the constructor runs. If an id is
     * found that is still only reserved, that instance is mid-construction, so read throws instead
     * of returning a half-built object.
     */
    public static PromocodeViewModel read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$3.readInt();
        if (identityMap$$2.containsKey(identity$$2)) {
            if (identityMap$$2.isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PromocodeViewModel) identityMap$$2.get(identity$$2);
        }
        int key$$1 = identityMap$$2.reserve();
        String promoCode = parcel$$3.readString();
        LocalDateTime abfahrtSollDateTime = (LocalDateTime) parcel$$3.readSerializable();
        // Builds through the constructor rather than setPromoCode, so the code string comes back
        // exactly as it was written, with no trimming.
        PromocodeViewModel promocodeViewModel$$3 = new PromocodeViewModel(promoCode, abfahrtSollDateTime);
        // Both the reserved key and the parcel id now point to the finished instance, so later
        // references by either key resolve to it.
        identityMap$$2.put(key$$1, promocodeViewModel$$3);
        identityMap$$2.put(identity$$2, promocodeViewModel$$3);
        return promocodeViewModel$$3;
    }
}
