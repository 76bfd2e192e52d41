/*
 * Carries a SecondPositionWarningModel in an Android Parcel. write sends an identity number and,
 * the first time it sees the instance, its text, and read takes the same values back. The model's
 * text is final and set only by its constructor. read therefore pulls the string out of the parcel
 * before building the instance, unlike wrappers that fill fields through setters.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SecondPositionWarningModel$$Parcelable implements Parcelable, ParcelWrapper<SecondPositionWarningModel> {

    private SecondPositionWarningModel secondPositionWarningModel;
    /**
     * Android calls this by field name, and each rebuild starts from an empty IdentityCollection.
     */
    public static final Creator<SecondPositionWarningModel$$Parcelable> CREATOR = new Creator<SecondPositionWarningModel$$Parcelable>() {
        @Override
        public SecondPositionWarningModel$$Parcelable createFromParcel(Parcel parcel) {
            return new SecondPositionWarningModel$$Parcelable(SecondPositionWarningModel$$Parcelable.read(parcel,
                    new IdentityCollection()));
        }

        @Override
        public SecondPositionWarningModel$$Parcelable[] newArray(int size) {
            return new SecondPositionWarningModel$$Parcelable[size];
        }
    };

    public SecondPositionWarningModel$$Parcelable(SecondPositionWarningModel model) {
        secondPositionWarningModel = model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(secondPositionWarningModel, parcel, flags, new IdentityCollection());
    }

    public static void write(SecondPositionWarningModel secondPositionWarningModel, Parcel parcel, int flags,
                             IdentityCollection identityMap) {
        // A value other than -1 means this map wrote the instance before, so the text is skipped
        // and only the number is sent.
        int identity = identityMap.getKey(secondPositionWarningModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(secondPositionWarningModel));
        parcel.writeString(secondPositionWarningModel.getText());
    }

    public static SecondPositionWarningModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved number whose instance isn't finished signals a loop in the object graph,
            // which read cannot rebuild.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SecondPositionWarningModel) identityMap.get(identity);
        }

        // The reservation is taken before the text is read. The finished model is stored under it,
        // then under the parcel's number, which later back-references look up.
        int reservation = identityMap.reserve();
        String text = parcel.readString();
        SecondPositionWarningModel secondPositionWarningModel = new SecondPositionWarningModel(text);
        identityMap.put(reservation, secondPositionWarningModel);
        identityMap.put(identity, secondPositionWarningModel);
        return secondPositionWarningModel;
    }

    @Override
    public SecondPositionWarningModel getParcel() {
        return secondPositionWarningModel;
    }
}
