/*
 * Carries a UserDataModel across an Android Parcel with the Parceler library. writeToParcel and
 * the CREATOR's createFromParcel each start a fresh IdentityCollection, then hand off to the
 * static write and read, which other code can also call with a shared map. Each instance is
 * written as an int identity. The first time an instance is seen, its fields follow in a fixed
 * order; a repeat is written as the identity alone. read must consume values in exactly the order
 * write produced them, because a Parcel carries no field names.
 */
package ch.sbb.mobile.android.vnext.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserDataModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.UserDataModel>
{

    /**
     * Set by the constructor and returned unchanged by getParcel; the wrapper does not copy the
     * model.
     */
    private ch.sbb.mobile.android.vnext.user.UserDataModel userDataModel;
    /**
     * Android looks up this public static field by name when it rebuilds the wrapper from a
     * Parcel.
     */
    public static final Creator<UserDataModel$$Parcelable> CREATOR = new UserDataModelCreator();

    public UserDataModel$$Parcelable(ch.sbb.mobile.android.vnext.user.UserDataModel model) {
        userDataModel = model;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new map for each top-level write means identities are numbered from scratch for every
        // parcel.
        ch.sbb.mobile.android.vnext.user.UserDataModel$$Parcelable.write(userDataModel, parcel, flags, new org.parceler.IdentityCollection());
    }


    public static void write(ch.sbb.mobile.android.vnext.user.UserDataModel model, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // getKey yields -1 for an instance not yet in the map; any other value is the identity it
        // was given earlier in this same write.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            // A model reached a second time is written as its identity only, so shared references
            // come back as one object and cycles end.
            parcel .writeInt(identity);
        } else {
            // put registers the model and returns its new identity, which goes before the fields
            // so read can match the identity before filling the object.
            parcel .writeInt(identityMap.put(model));
            java.lang.String zip = model .getZip();
            parcel .writeString(zip);
            java.lang.String birthday = model .getBirthday();
            parcel .writeString(birthday);
            java.lang.String lastName = model .getLastName();
            parcel .writeString(lastName);
            java.util.Locale country = model .getCountry();
            // Locale goes through Java serialization, so read must cast readSerializable back to
            // Locale at this same position.
            parcel .writeSerializable(country);
            java.lang.String ckm = model .getCkm();
            parcel .writeString(ckm);
            java.lang.String city = model .getCity();
            parcel .writeString(city);
            // Booleans are written as 1 or 0; read treats only 1 as true.
            int mr = model .isMr() ? 1 : 0;
            parcel .writeInt(mr);
            ch.sbb.mobile.android.vnext.user.CorrespondenceType correspondenceType = model .getSelectedCorrespondenceType();
            // The enum is stored by its constant name, and a null selection is written as a null
            // string.
            java.lang.String correspondenceTypeName = correspondenceType == null ? null : correspondenceType .name();
            parcel .writeString(correspondenceTypeName);
            java.lang.String mobile = model .getMobile();
            parcel .writeString(mobile);
            java.util.Locale language = model .getLanguage();
            parcel .writeSerializable(language);
            java.lang.String title = model .getTitle();
            parcel .writeString(title);
            int mrs = model .isMrs() ? 1 : 0;
            parcel .writeInt(mrs);
            java.lang.String firstName = model .getFirstName();
            parcel .writeString(firstName);
            java.lang.String email2 = model .getEmail2();
            parcel .writeString(email2);
            java.lang.String password = model .getPassword();
            parcel .writeString(password);
            int personalizedMailsAccepted = model .isPersonalizedMailsAccepted() ? 1 : 0;
            parcel .writeInt(personalizedMailsAccepted);
            java.lang.String addressLine1 = model .getAddressLine1();
            parcel .writeString(addressLine1);
            java.lang.String addressLine2 = model .getAddressLine2();
            parcel .writeString(addressLine2);
            java.lang.String privatePhone = model .getPrivatePhone();
            parcel .writeString(privatePhone);
            java.lang.String businessPhone = model .getBusinessPhone();
            parcel .writeString(businessPhone);
            java.lang.String fax = model .getFax();
            parcel .writeString(fax);
            java.lang.String email = model .getEmail();
            parcel .writeString(email);
            int calsaRaUsed = model .isCalsaRaUsed() ? 1 : 0;
            parcel .writeInt(calsaRaUsed);
            java.lang.String username = model .getUsername();
            // username is last; a new field must be added at the same position in both write and
            // read.
            parcel .writeString(username);
        }
    }


    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are set.
        return 0;
    }


    @Override
    public ch.sbb.mobile.android.vnext.user.UserDataModel getParcel() {
        return userDataModel;
    }


    public static ch.sbb.mobile.android.vnext.user.UserDataModel read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap.containsKey(identity)) {
            // Meeting a reserved identity is treated as an instance loop, and reading ends with
            // the exception below.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // An identity completed earlier in this read returns that same instance, mirroring the
            // identity-only entry from write.
            return ((ch.sbb.mobile.android.vnext.user.UserDataModel) identityMap.get(identity));
        }
        // The model is stored under a reservation before its fields are read; the final put under
        // the parcel's identity happens only after every field is set.
        int reservation = identityMap.reserve();
        // The no-arg constructor runs first, so it needs the app context, and its language and
        // country defaults are then overwritten by the parcel values, null included.
        ch.sbb.mobile.android.vnext.user.UserDataModel model = new ch.sbb.mobile.android.vnext.user.UserDataModel();
        identityMap.put(reservation, model);
        model .setZip(parcel .readString());
        model .setBirthday(parcel .readString());
        model .setLastName(parcel .readString());
        java.util.Locale country = ((java.util.Locale) parcel .readSerializable());
        model .setCountry(country);
        model .setCkm(parcel .readString());
        model .setCity(parcel .readString());
        boolean mr;
        int mrValue = parcel .readInt();
        // Any int other than 1, not only 0, reads as false.
        mr = mrValue == 1;
        model .setMr(mr);
        java.lang.String correspondenceTypeName = parcel .readString();
        // A null name restores a null selection; a name the enum does not have makes Enum.valueOf
        // throw IllegalArgumentException.
        model .setSelectedCorrespondenceType((((correspondenceTypeName) == null) ? null : ((ch.sbb.mobile.android.vnext.user.CorrespondenceType) Enum.valueOf(ch.sbb.mobile.android.vnext.user.CorrespondenceType.class, correspondenceTypeName))));
        model .setMobile(parcel .readString());
        java.util.Locale language = ((java.util.Locale) parcel .readSerializable());
        model .setLanguage(language);
        model .setTitle(parcel .readString());
        boolean mrs;
        int mrsValue = parcel .readInt();
        mrs = mrsValue == 1;
        model .setMrs(mrs);
        model .setFirstName(parcel .readString());
        model .setEmail2(parcel .readString());
        model .setPassword(parcel .readString());
        boolean personalizedMailsAccepted;
        int personalizedMailsAcceptedValue = parcel .readInt();
        personalizedMailsAccepted = personalizedMailsAcceptedValue == 1;
        model .setPersonalizedMailsAccepted(personalizedMailsAccepted);
        model .setAddressLine1(parcel .readString());
        model .setAddressLine2(parcel .readString());
        model .setPrivatePhone(parcel .readString());
        model .setBusinessPhone(parcel .readString());
        model .setFax(parcel .readString());
        model .setEmail(parcel .readString());
        boolean calsaRaUsed;
        int calsaRaUsedValue = parcel .readInt();
        calsaRaUsed = calsaRaUsedValue == 1;
        // This is the plain model setter, so false here does not clear any other field.
        model .setCalsaRaUsed(calsaRaUsed);
        model .setUsername(parcel .readString());
        // Registering under the parcel's identity lets a later identity-only entry for this model
        // resolve to this instance.
        identityMap.put(identity, model);
        return model;
    }

    private static class UserDataModelCreator implements android.os.Parcelable.Creator<UserDataModel$$Parcelable> {
        @Override
        public UserDataModel$$Parcelable createFromParcel(android.os.Parcel in) {
            // Each top-level read gets its own map, matching the fresh map in writeToParcel.
            return new UserDataModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public UserDataModel$$Parcelable[] newArray(int size) {
            // Required by Parcelable.Creator; every slot of the new array is null.
            return new UserDataModel$$Parcelable[size];
        }
    }
}
