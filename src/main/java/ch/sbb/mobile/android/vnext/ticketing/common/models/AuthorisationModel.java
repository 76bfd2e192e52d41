/*
 * Carries the payment-authorisation values taken from a ZahlungsmittelAuthorisationDto and passes
 * them between Android components as a Parcelable. create copies the DTO through a Gson round trip
 * rather than field-by-field code. The parcel constructor reads the fields back in the order
 * writeToParcel writes them.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.ticketing.purchase.dto.ZahlungsmittelAuthorisationDto;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

public class AuthorisationModel implements Parcelable {

    private String refno;
    private String amount;
    private String currency;
    private String merchandId;
    private String sign;
    private Boolean useSplitMode;
    private String geschaeftsProzessID;

    private AuthorisationModel() {
    }

    /**
     * Erstellt ein AuthorisationModel ohne eine direkte Verwendung des DTO's
     * @param authWebViewUrlDTO Zahlungsmittel Authorisation zu welcher das AuthorisationModel erstellt werden sollen
     * @return Erfolgreich erstelltes AuthorisationModel
     */
    public static AuthorisationModel create(ZahlungsmittelAuthorisationDto authWebViewUrlDTO) {
        // The DTO is serialized to JSON and parsed into this class, so fields are copied by
        // matching JSON names. DTO fields with no counterpart here are dropped, and fields here
        // with no counterpart in the DTO stay null. Gson can fill the object through the private
        // no-argument constructor.
        String jsonString = new Gson().toJson(authWebViewUrlDTO);
        return new Gson().fromJson(jsonString, AuthorisationModel.class);
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGeschaeftsProzessID() {
        return geschaeftsProzessID;
    }

    public String getMerchandId() {
        return merchandId;
    }

    public String getRefno() {
        return refno;
    }

    public String getSign() {
        return sign;
    }

    public Boolean getUseSplitMode() {
        return useSplitMode;
    }

    public void setGeschaeftsProzessID(String geschaeftsProzessID) {
        this.geschaeftsProzessID = geschaeftsProzessID;
    }

    public void setUseSplitMode(Boolean useSplitMode) {
        this.useSplitMode = useSplitMode;
    }

    // ***********
    // *PARCELING
    // ***********
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(refno);
        parcel.writeString(amount);
        parcel.writeString(currency);
        parcel.writeString(merchandId);
        parcel.writeString(sign);
        // A parcel string cannot hold a Boolean directly, so null is written as an empty string
        // and the constructor maps a blank string back to null. true and false round-trip as their
        // text.
        parcel.writeString(useSplitMode == null ? "" : Boolean.toString(useSplitMode));
        // A null id is written as an empty string, so after a round trip it comes back as that
        // empty string rather than null.
        parcel.writeString(geschaeftsProzessID == null ? "" : geschaeftsProzessID);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, because the parcel holds
     * values without names.
     */
    protected AuthorisationModel(Parcel in) {
        this.refno = in.readString();
        this.amount = in.readString();
        this.currency = in.readString();
        this.merchandId = in.readString();
        this.sign = in.readString();
        String useSplitModeTemp = in.readString();
        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other non-blank
        // text becomes false.
        this.useSplitMode = StringUtils.isBlank(useSplitModeTemp) ? null : Boolean.parseBoolean(useSplitModeTemp);
        this.geschaeftsProzessID = in.readString();
    }

    public static final Creator<AuthorisationModel> CREATOR = new Creator<AuthorisationModel>() {
        @Override
        public AuthorisationModel createFromParcel(Parcel in) {
            return new AuthorisationModel(in);
        }

        @Override
        public AuthorisationModel[] newArray(int size) {
            return new AuthorisationModel[size];
        }
    };
}
