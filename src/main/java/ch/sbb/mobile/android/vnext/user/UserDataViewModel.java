/*
 * Most accessors forward to the wrapped UserDataModel, which getUserDataModel returns directly, so
 * changes made through either object are shared. On top of that data, the class derives the
 * salutation from the two flags, maps the selected CorrespondenceType to its phone number and
 * back, and lists the types whose numbers pass PhoneValidator. setState records the state it
 * replaces, and setCalsaRaUsed(false) clears dependent fields. The order of setter calls therefore
 * matters: values set before CalsaRa is turned off are lost.
 */
package ch.sbb.mobile.android.vnext.user;

import ch.sbb.mobile.android.repository.ticketing.registration.dto.BenutzerDatenDto;
import ch.sbb.mobile.android.vnext.common.SbbApplication;
import ch.sbb.mobile.android.vnext.user.validation.PhoneValidator;
import ch.sbb.mobile.android.vnext.user.models.BenutzerDatenModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps a UserDataModel for the registration steps and adds state the model does not hold: the
 * CalsaRa zip, the credit card alias id, the BenutzerDatenModel and the current and previous
 * ViewState.
 */
public class UserDataViewModel {

    /**
     * Created once in the constructor and never replaced; reset() empties this same instance
     * rather than swapping it.
     */
    private final UserDataModel mUserDataModel;
    /**
     * Neither forwarded to the model nor carried by UserDataViewModel$$Parcelable.
     */
    private BenutzerDatenModel mBenutzerDatenModel;
    private String mKreditkarteAliasMerchandId;
    /**
     * Never an empty string: setCalsaRaZip stores null instead.
     */
    private String mCalsaRaZip;

    /**
     * Built from the app resources with false as second argument; used only by
     * getValidCorrespondenceTypes.
     */
    private final PhoneValidator mPhoneValidator;
    private ViewState mState;
    /**
     * Holds the value mState had before the latest setState; it is null until the first setState
     * call, or after a call that replaced a null state.
     */
    private ViewState mLastState;

    public UserDataViewModel() {
        mUserDataModel = new UserDataModel();
        // The app resources must be available when a view model is created, as must the context
        // the UserDataModel constructor above reads.
        mPhoneValidator = new PhoneValidator(SbbApplication.getAppResources(), false);
        mState = ViewState.FIRST_STEP;
        mLastState = null;
    }

    /*
      Getter/Setters for object UserDataModel
     */
    String getAddressLine1() {
        return mUserDataModel.getAddressLine1();
    }

    String getAddressLine2() {
        return mUserDataModel.getAddressLine2();
    }

    BenutzerDatenModel getBenutzerDatenModel() {
        return mBenutzerDatenModel;
    }

    void setBenutzerDatenModel(BenutzerDatenModel benutzerDatenModel) {
        this.mBenutzerDatenModel = benutzerDatenModel;
    }

    public String getBirthday() {
        return mUserDataModel.getBirthday();
    }

    String getBusinessPhone() {
        return mUserDataModel.getBusinessPhone();
    }

    String getCity() {
        return mUserDataModel.getCity();
    }

    public String getCkm() {
        return mUserDataModel.getCkm();
    }

    /**
     * Returns the phone number stored for the selected type. With no type selected, or a constant
     * the switch does not handle, the result is an empty string rather than null; a selected type
     * whose number is unset gives null.
     */
    String getCorrespondenceType() {
        CorrespondenceType correspondenceType = getSelectedCorrespondenceType();
        if (correspondenceType != null) {
            switch (correspondenceType) {
                case PRIVATE_PHONE:
                    return getPrivatePhone();
                case BUSINESS_PHONE:
                    return getBusinessPhone();
                case MOBILE_PHONE:
                    return getMobile();
            }
        }

        return "";
    }

    public Locale getCountry() {
        return mUserDataModel.getCountry();
    }

    public String getEmail() {
        return mUserDataModel.getEmail();
    }

    String getEmail2() {
        return mUserDataModel.getEmail2();
    }

    String getFax() {
        return mUserDataModel.getFax();
    }

    public String getFirstName() {
        return mUserDataModel.getFirstName();
    }

    public String getKreditkarteAliasMerchandId() {
        return mKreditkarteAliasMerchandId;
    }

    public Locale getLanguage() {
        return mUserDataModel.getLanguage();
    }

    public String getLastName() {
        return mUserDataModel.getLastName();
    }

    public ViewState getLastState() {
        return mLastState;
    }

    public String getMobile() {
        return mUserDataModel.getMobile();
    }

    public String getPassword() {
        return mUserDataModel.getPassword();
    }

    String getPrivatePhone() {
        return mUserDataModel.getPrivatePhone();
    }

    /**
     * A salutation results only when exactly one flag is true: Mr alone gives HERR, Mrs alone
     * gives FRAU, and both or neither give null.
     */
    BenutzerDatenDto.Salutation getSalutation() {
        if (isMr() && !isMrs()) {
            return BenutzerDatenDto.Salutation.HERR;
        }
        if (isMrs() && !isMr()) {
            return BenutzerDatenDto.Salutation.FRAU;
        }
        return null;
    }

    CorrespondenceType getSelectedCorrespondenceType() {
        return mUserDataModel.getSelectedCorrespondenceType();
    }

    public ViewState getState() {
        return mState;
    }

    public String getCalsaRaZip() {
        return mCalsaRaZip;
    }

    public String getTitle() {
        return mUserDataModel.getTitle();
    }

    public UserDataModel getUserDataModel() {
        return mUserDataModel;
    }

    public String getUsername() {
        return mUserDataModel.getUsername();
    }

    /**
     * Determines all valid CorrespondenceTypes through validating if the
     * corresponding numbers are valid
     *
     * @return a list of valid CorrespondenceTypes
     */
    public List<CorrespondenceType> getValidCorrespondenceTypes() {
        List<CorrespondenceType> correspondenceTypes = new ArrayList<>();
        // A number counts as valid when validate reports nothing; the list order is always mobile,
        // private, business, regardless of which type is selected.
        if (this.mPhoneValidator.validate(this.getMobile()).size() == 0) {
            correspondenceTypes.add(CorrespondenceType.MOBILE_PHONE);
        }
        if (this.mPhoneValidator.validate(this.getPrivatePhone()).size() == 0) {
            correspondenceTypes.add(CorrespondenceType.PRIVATE_PHONE);
        }
        if (this.mPhoneValidator.validate(this.getBusinessPhone()).size() == 0) {
            correspondenceTypes.add(CorrespondenceType.BUSINESS_PHONE);
        }
        return correspondenceTypes;
    }

    public String getZip() {
        return mUserDataModel.getZip();
    }

    public boolean isMr() {
        return mUserDataModel.isMr();
    }

    public boolean isMrs() {
        return mUserDataModel.isMrs();
    }

    boolean isPersonalizedMailsAccepted() {
        return mUserDataModel.isPersonalizedMailsAccepted();
    }

    public boolean isCalsaRaUsed() {
        return mUserDataModel.isCalsaRaUsed();
    }

    void setAddressLine1(String addressLine1) {
        mUserDataModel.setAddressLine1(addressLine1);
    }

    void setAddressLine2(String addressLine2) {
        mUserDataModel.setAddressLine2(addressLine2);
    }

    public void setBirthday(String birthday) {
        mUserDataModel.setBirthday(birthday);
    }

    void setBusinessPhone(String businessPhone) {
        mUserDataModel.setBusinessPhone(businessPhone);
    }

    void setCity(String city) {
        mUserDataModel.setCity(city);
    }

    public void setCkm(String ckm) {
        mUserDataModel.setCkm(ckm);
    }

    /**
     * Maps a phone number back to its type by equality with the stored numbers, checked in the
     * order private, business, mobile. Example: if the private and business phones hold the same
     * number, passing it selects PRIVATE_PHONE even when BUSINESS_PHONE was selected before. An
     * empty, null or unmatched value leaves the current selection unchanged.
     */
    void setCorrespondenceType(String correspondenceType) {
        if (!StringUtils.isEmpty(correspondenceType)) {
            if (correspondenceType.equals(getPrivatePhone())) {
                setSelectedCorrespondenceType(CorrespondenceType.PRIVATE_PHONE);
            } else if (correspondenceType.equals(getBusinessPhone())) {
                setSelectedCorrespondenceType(CorrespondenceType.BUSINESS_PHONE);
            } else if (correspondenceType.equals(getMobile())) {
                setSelectedCorrespondenceType(CorrespondenceType.MOBILE_PHONE);
            }
        }

    }

    void setCountry(Locale country) {
        mUserDataModel.setCountry(country);
    }

    public void setEmail(String value) {
        this.mUserDataModel.setEmail(value);
    }

    void setEmail2(String value) {
        mUserDataModel.setEmail2(value);
    }

    void setFax(String value) {
        mUserDataModel.setFax(value);
    }

    public void setFirstName(String firstName) {
        mUserDataModel.setFirstName(firstName);
    }

    public void setKreditkarteAliasMerchandId(String kreditkarteAliasMerchandId) {
        this.mKreditkarteAliasMerchandId = kreditkarteAliasMerchandId;
    }

    public void setLanguage(Locale language) {
        mUserDataModel.setLanguage(language);
    }

    void setLastName(String lastName) {
        mUserDataModel.setLastName(lastName);
    }

    public void setMobile(String mobile) {
        mUserDataModel.setMobile(mobile);
    }

    void setMr(boolean value) {
        mUserDataModel.setMr(value);
    }

    void setMrs(boolean value) {
        mUserDataModel.setMrs(value);
    }

    public void setPassword(String password) {
        mUserDataModel.setPassword(password);
    }

    void setPersonalizedMailsAccepted(boolean personalizedMailsAccepted) {
        mUserDataModel.setPersonalizedMailsAccepted(personalizedMailsAccepted);
    }

    void setPrivatePhone(String phone) {
        mUserDataModel.setPrivatePhone(phone);
    }

    void setSelectedCorrespondenceType(CorrespondenceType type) {
        mUserDataModel.setSelectedCorrespondenceType(type);
    }

    /**
     * Example: from FIRST_STEP, setState(SECOND_STEP) leaves the last state at FIRST_STEP; calling
     * setState(SECOND_STEP) again makes both SECOND_STEP.
     */
    public void setState(ViewState state) {
        mLastState = mState;
        mState = state;
    }

    /**
     * The flag is stored first, and reset() does not touch it, so it stays false afterwards.
     * Turning CalsaRa off clears the zip, the CKM and, through reset(), the personal, address
     * and phone fields. Email, password and username remain.
     */
    public void setCalsaRaUsed(boolean calsaRaUsed) {
        // setCalsaRaUsed(true) only stores the flag; fields cleared by an earlier false are not
        // restored.
        mUserDataModel.setCalsaRaUsed(calsaRaUsed);
        if (!calsaRaUsed) {
            setCalsaRaZip(null);
            setCkm(null);
            mUserDataModel.reset();
        }
    }

    /**
     * Example: setCalsaRaZip("") and setCalsaRaZip(null) both store null; whitespace is kept,
     * since StringUtils.isEmpty does not trim.
     */
    public void setCalsaRaZip(String calsaRaZip) {
        if (StringUtils.isEmpty(calsaRaZip)) {
            mCalsaRaZip = null;
        } else {
            mCalsaRaZip = calsaRaZip;
        }
    }

    public void setTitle(String title) {
        mUserDataModel.setTitle(title);
    }

    public void setUsername(String username) {
        mUserDataModel.setUsername(username);
    }

    void setZip(String zip) {
        mUserDataModel.setZip(zip);
    }

    /**
     * A new view model starts at FIRST_STEP; states travel in parcels by name and are read back
     * with Enum.valueOf.
     */
    public enum ViewState {
        FIRST_STEP,
        SECOND_STEP,
        FINISHED
    }
}
