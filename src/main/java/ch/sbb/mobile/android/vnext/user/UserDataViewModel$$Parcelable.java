/*
 * Carries a UserDataViewModel across an Android Parcel with the Parceler library, using the same
 * identity-then-fields layout as UserDataModel$$Parcelable. Only the values listed in write
 * travel: birthday, KreditkarteAliasMerchandId, ckm, CalsaRa zip, mobile, language, title, first
 * name, password, view state, email, the CalsaRa flag and username. Everything else comes back as
 * a freshly constructed UserDataViewModel leaves it, including last name, address, the phones
 * other than mobile, the previous state and the BenutzerDatenModel. read rebuilds the object
 * through its public setters, so their side effects apply while reading.
 */
package ch.sbb.mobile.android.vnext.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class UserDataViewModel$$Parcelable
    implements Parcelable, ParcelWrapper<ch.sbb.mobile.android.vnext.user.UserDataViewModel>
{

    /**
     * Set by the constructor and returned as is by getParcel.
     */
    private ch.sbb.mobile.android.vnext.user.UserDataViewModel userDataViewModel;
    /**
     * Android looks up this field by name when unmarshalling; its creator builds the wrapper from
     * read.
     */
    public static final Creator<UserDataViewModel$$Parcelable> CREATOR = new UserDataViewModelCreator();

    public UserDataViewModel$$Parcelable(ch.sbb.mobile.android.vnext.user.UserDataViewModel model) {
        userDataViewModel = model;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh map for each top-level write numbers identities from scratch.
        ch.sbb.mobile.android.vnext.user.UserDataViewModel$$Parcelable.write(userDataViewModel, parcel, flags, new org.parceler.IdentityCollection());
    }


    public static void write(ch.sbb.mobile.android.vnext.user.UserDataViewModel model, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap) {
        // -1 marks an instance not yet written in this pass.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            // A repeat reference is written as its identity only, with no fields.
            parcel.writeInt(identity);
        } else {
            // The identity is assigned and written before the fields, so read can match it first.
            int newIdentity = identityMap.put(model);
            parcel.writeInt(newIdentity);
            java.lang.String birthday = model.getBirthday();
            parcel.writeString(birthday);
            java.lang.String kreditkarteAliasMerchandId = model.getKreditkarteAliasMerchandId();
            parcel.writeString(kreditkarteAliasMerchandId);
            java.lang.String ckm = model.getCkm();
            parcel.writeString(ckm);
            java.lang.String calsaRaZip = model.getCalsaRaZip();
            parcel.writeString(calsaRaZip);
            java.lang.String mobile = model.getMobile();
            parcel.writeString(mobile);
            java.util.Locale language = model.getLanguage();
            parcel.writeSerializable(language);
            java.lang.String title = model.getTitle();
            parcel.writeString(title);
            java.lang.String firstName = model.getFirstName();
            parcel.writeString(firstName);
            java.lang.String password = model.getPassword();
            parcel.writeString(password);
            ch.sbb.mobile.android.vnext.user.UserDataViewModel.ViewState state = model.getState();
            // The state travels by constant name, and a null state is written as a null string.
            java.lang.String stateName = state == null ? null : state.name();
            parcel.writeString(stateName);
            java.lang.String email = model.getEmail();
            parcel.writeString(email);
            // true is written as 1 and false as 0; read treats only 1 as true.
            int calsaRaUsed = model.isCalsaRaUsed() ? 1 : 0;
            parcel.writeInt(calsaRaUsed);
            java.lang.String username = model.getUsername();
            parcel.writeString(username);
        }
    }


    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written.
        return 0;
    }


    @Override
    public ch.sbb.mobile.android.vnext.user.UserDataViewModel getParcel() {
        return userDataViewModel;
    }


    public static ch.sbb.mobile.android.vnext.user.UserDataViewModel read(Parcel parcel, org.parceler.IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity here is treated as an instance loop, and reading stops with the
            // exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // An identity completed earlier in this read returns that same instance.
            return (ch.sbb.mobile.android.vnext.user.UserDataViewModel) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        // The constructor sets mState to FIRST_STEP and mLastState to null, which shapes what
        // setState does below.
        ch.sbb.mobile.android.vnext.user.UserDataViewModel model = new ch.sbb.mobile.android.vnext.user.UserDataViewModel();
        // Stored under a reservation before filling; the final registration under the parcel's
        // identity comes after the last field.
        identityMap.put(reservation, model);
        model.setBirthday(parcel.readString());
        model.setKreditkarteAliasMerchandId(parcel.readString());
        // ckm and CalsaRa zip go through setters that turn "" into null.
        model.setCkm(parcel.readString());
        model.setCalsaRaZip(parcel.readString());
        model.setMobile(parcel.readString());
        java.util.Locale language = ((java.util.Locale) parcel.readSerializable());
        model.setLanguage(language);
        model.setTitle(parcel.readString());
        model.setFirstName(parcel.readString());
        model.setPassword(parcel.readString());
        java.lang.String stateName = parcel.readString();
        // setState moves the constructor's FIRST_STEP into mLastState. So a parcel carrying
        // SECOND_STEP comes back with state SECOND_STEP and last state FIRST_STEP, whatever the
        // last state was before writing. A name the enum does not have makes Enum.valueOf throw
        // IllegalArgumentException.
        model.setState((((stateName) == null) ? null : ((ch.sbb.mobile.android.vnext.user.UserDataViewModel.ViewState) Enum.valueOf(ch.sbb.mobile.android.vnext.user.UserDataViewModel.ViewState.class, stateName))));
        model.setEmail(parcel.readString());
        boolean calsaRaUsed;
        int calsaRaUsedValue = parcel.readInt();
        calsaRaUsed = calsaRaUsedValue == 1;
        // Read after ckm, CalsaRa zip, birthday, mobile, language, title and first name. A false
        // value therefore clears them again: ckm and zip become null, reset() empties the others
        // and sets the language to the app default. Email, password and username are kept.
        model.setCalsaRaUsed(calsaRaUsed);
        model.setUsername(parcel.readString());
        // Registers the finished model so later identity-only entries resolve to it.
        identityMap.put(identity, model);
        return model;
    }

    private static class UserDataViewModelCreator implements android.os.Parcelable.Creator<UserDataViewModel$$Parcelable> {
        @Override
        public UserDataViewModel$$Parcelable createFromParcel(android.os.Parcel in) {
            // Each top-level read uses its own map, matching writeToParcel.
            return new UserDataViewModel$$Parcelable(read(in, new org.parceler.IdentityCollection()));
        }

        @Override
        public UserDataViewModel$$Parcelable[] newArray(int size) {
            // Every slot of the new array starts null.
            return new UserDataViewModel$$Parcelable[size];
        }
    }
}
