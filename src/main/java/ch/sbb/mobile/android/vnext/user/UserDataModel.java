/*
 * Holds a user's registration data: names, the two salutation flags, address, phone and fax
 * numbers, email, credentials, the language and country locales, the chosen CorrespondenceType and
 * the CalsaRa flag. Both the constructor and reset() take the language from the app resources
 * through ServiceLocator and DateParser and set a country-only Locale, so either call needs the
 * application context to be available. Fields are set and read through plain accessors; only
 * setCkm changes its input. The class is Java Serializable and is also carried in Parcels by
 * UserDataModel$$Parcelable, which relies on the no-arg constructor and on every getter and setter
 * here.
 */
package ch.sbb.mobile.android.vnext.user;

import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.util.DateParser;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UserDataModel implements Serializable {

    /**
     * Required for Serializable can be changed if class signature is changed, deSerialization impossible
     * with version change
     */
    private static final long serialVersionUID = -6943515633296594482L;
    private String mAddressLine1;
    private String mAddressLine2;
    private String mBirthday;
    /**
     * mMrs and mMr are independent flags; nothing here stops both from being true, and
     * UserDataViewModel.getSalutation maps that case to null.
     */
    private boolean mMrs;
    private boolean mMr;
    private String mBusinessPhone;
    private String mCity;
    /**
     * Never holds an empty string: setCkm stores null instead.
     */
    private String mCkm;
    private String mEmail;
    private String mEmail2;
    private String mFax;
    private String mFirstName;
    private String mLastName;
    /**
     * Starts as the country-only Locale built in the constructor; setCountry accepts any value,
     * null included.
     */
    private Locale mCountry;
    /**
     * Taken from the app resources via DateParser.getLocale, both at construction and on reset().
     */
    private Locale mLanguage;
    private String mMobile;
    private String mPassword;
    private boolean mPersonalizedMailsAccepted;
    private String mPrivatePhone;
    /**
     * Null means no type is chosen; UserDataViewModel.getCorrespondenceType then returns an empty
     * string.
     */
    private CorrespondenceType mSelectedCorrespondenceType;
    private boolean mCalsaRaUsed = false;
    private String mTitle;
    private String mUsername;
    private String mZip;

    /**
     * Java deserialization of this class does not run this constructor, so objects restored that
     * way take their language and country from the stream.
     */
    public UserDataModel() {
        // Depends on ServiceLocator.getContext() returning a context whose resources can be read.
        mLanguage = DateParser.getLocale(ServiceLocator.getContext().getResources());
        mCountry = new Locale("", "CH");
    }


    public String getAddressLine1() {
        return mAddressLine1;
    }

    public String getAddressLine2() {
        return mAddressLine2;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getBusinessPhone() {
        return mBusinessPhone;
    }

    public String getCity() {
        return mCity;
    }

    public String getCkm() {
        return mCkm;
    }

    public Locale getCountry() {
        return mCountry;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getEmail2() {
        return mEmail2;
    }

    public String getFax() {
        return mFax;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public Locale getLanguage() {
        return mLanguage;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPrivatePhone() {
        return mPrivatePhone;
    }

    public CorrespondenceType getSelectedCorrespondenceType() {
        return mSelectedCorrespondenceType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getZip() {
        return mZip;
    }

    public boolean isMr() {
        return mMr;
    }

    public boolean isMrs() {
        return mMrs;
    }

    public boolean isPersonalizedMailsAccepted() {
        return mPersonalizedMailsAccepted;
    }

    public boolean isCalsaRaUsed() {
        return mCalsaRaUsed;
    }

    /**
     * Returns the personal, address and phone fields to the state of a new instance. Email,
     * email2, password, username and the CalsaRa flag are not touched and keep their values.
     */
    public void reset() {
        mCkm = null;
        mZip = null;
        mFirstName = null;
        mLastName = null;
        mBirthday = null;
        mAddressLine1 = null;
        mAddressLine2 = null;
        mCity = null;
        mMrs = false;
        mMr = false;
        // Recomputed rather than kept, so the language follows the app's current resources instead
        // of any value chosen earlier.
        mLanguage = DateParser.getLocale(ServiceLocator.getContext().getResources());
        mCountry = new Locale("", "CH");
        mTitle = null;
        mPrivatePhone = null;
        mBusinessPhone = null;
        mMobile = null;
        mFax = null;
        mPersonalizedMailsAccepted = false;
        mSelectedCorrespondenceType = null;
    }

    public void setAddressLine1(String addressLine1) {
        this.mAddressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.mAddressLine2 = addressLine2;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public void setBusinessPhone(String businessPhone) {
        this.mBusinessPhone = businessPhone;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    /**
     * Example: setCkm("") and setCkm(null) both leave mCkm null; StringUtils.isEmpty does not
     * trim, so " " is stored as is.
     */
    public void setCkm(String ckm) {
        if (StringUtils.isEmpty(ckm)) {
            mCkm = null;
        } else {
            mCkm = ckm;
        }
    }

    /**
     * No defaulting happens here: setCountry(null) leaves mCountry null, unlike a new instance.
     */
    public void setCountry(Locale country) {
        this.mCountry = country;
    }

    public void setEmail(String value) {
        this.mEmail = value;
    }

    public void setEmail2(String value) {
        this.mEmail2 = value;
    }

    public void setFax(String value) {
        this.mFax = value;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public void setLanguage(Locale language) {
        this.mLanguage = language;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public void setMr(boolean value) {
        this.mMr = value;
    }

    public void setMrs(boolean value) {
        this.mMrs = value;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPersonalizedMailsAccepted(boolean personalizedMailsAccepted) {
        this.mPersonalizedMailsAccepted = personalizedMailsAccepted;
    }

    public void setPrivatePhone(String phone) {
        this.mPrivatePhone = phone;
    }

    public void setSelectedCorrespondenceType(CorrespondenceType type) {
        this.mSelectedCorrespondenceType = type;
    }

    /**
     * A plain store; clearing related fields on false happens in UserDataViewModel.setCalsaRaUsed,
     * not here.
     */
    public void setCalsaRaUsed(boolean calsaRaUsed) {
        this.mCalsaRaUsed = calsaRaUsed;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setZip(String zip) {
        this.mZip = zip;
    }


}
