/*
 * Plain mutable holder for one set of user data: string fields, a salutation of type
 * BenutzerDatenDto.Salutation, a nested WohnadresseModel and a nullable Boolean for infoSMS. It
 * has no logic beyond getters and setters. BenutzerDatenModel$$Parcelable builds it with the
 * no-arg constructor and fills it through the setters, so the accessor names and types are part of
 * that contract.
 */
package ch.sbb.mobile.android.vnext.user.models;

import ch.sbb.mobile.android.repository.ticketing.registration.dto.BenutzerDatenDto;

public class BenutzerDatenModel {

    /**
     * Every field starts as null, so a freshly built model parcels as null strings, no salutation
     * and the -1 marker for infoSMS.
     */
    private String technischeKundenId;
    private String cKeyMNummer;
    private String drucksprache;
    private String vorname;
    private String telefonPrivat;
    /**
     * Typed with the DTO's enum, so values cross a parcel by constant name and must match a
     * Salutation constant when read.
     */
    private BenutzerDatenDto.Salutation anrede;
    private String sprache;
    private String telefonMobile;
    private String telefonGeschaeft;
    private String email2;
    private String titel;
    /**
     * Held as a String, with no parsing or format check here.
     */
    private String geburtsdatum;
    private String email1;
    private String nachname;
    private String telefonFax;
    private String telefonDefault;
    private String personalNr;
    /**
     * Nested model, parceled through WohnadresseModel$$Parcelable with the same identity map as
     * this object.
     */
    private WohnadresseModel wohnadresse;
    /**
     * A boxed Boolean has three states (null, true and false). The accessors are named getInfoSMS
     * and setInfoSMS rather than after the field.
     */
    private Boolean isInfoSMS;

    /**
     * The parcel reader creates instances through this no-arg constructor before calling the
     * setters, so unparceling depends on it.
     */
    public BenutzerDatenModel() {
    }

    public BenutzerDatenDto.Salutation getAnrede() {
        return anrede;
    }

    /**
     * The accessor uses the capitalised form CKeyMNummer, which is the name the parcel code calls.
     */
    public String getCKeyMNummer() {
        return cKeyMNummer;
    }

    public String getDrucksprache() {
        return drucksprache;
    }

    public String getEmail1() {
        return email1;
    }

    public String getEmail2() {
        return email2;
    }

    public String getGeburtsdatum() {
        return geburtsdatum;
    }

    /**
     * Returns the boxed value, so callers that unbox it must handle null first.
     */
    public Boolean getInfoSMS() {
        return isInfoSMS;
    }

    public String getNachname() {
        return nachname;
    }

    public String getPersonalNr() {
        return personalNr;
    }

    public String getSprache() {
        return sprache;
    }

    public String getTechnischeKundenId() {
        return technischeKundenId;
    }

    public String getTelefonDefault() {
        return telefonDefault;
    }

    public String getTelefonFax() {
        return telefonFax;
    }

    public String getTelefonGeschaeft() {
        return telefonGeschaeft;
    }

    public String getTelefonMobile() {
        return telefonMobile;
    }

    public String getTelefonPrivat() {
        return telefonPrivat;
    }

    public String getTitel() {
        return titel;
    }

    public String getVorname() {
        return vorname;
    }

    public WohnadresseModel getWohnadresse() {
        return wohnadresse;
    }

    /**
     * Setters store the given reference as is, with no null or value checks.
     */
    public void setAnrede(BenutzerDatenDto.Salutation anrede) {
        this.anrede = anrede;
    }

    public void setCKeyMNummer(String cKeyMNummer) {
        this.cKeyMNummer = cKeyMNummer;
    }

    public void setDrucksprache(String drucksprache) {
        this.drucksprache = drucksprache;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public void setGeburtsdatum(String geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public void setInfoSMS(Boolean infoSMS) {
        isInfoSMS = infoSMS;
    }

    public void setNachname(String nachname) {
        this.nachname = nachname;
    }

    public void setPersonalNr(String personalNr) {
        this.personalNr = personalNr;
    }

    public void setSprache(String sprache) {
        this.sprache = sprache;
    }

    public void setTechnischeKundenId(String technischeKundenId) {
        this.technischeKundenId = technischeKundenId;
    }

    public void setTelefonDefault(String telefonDefault) {
        this.telefonDefault = telefonDefault;
    }

    public void setTelefonFax(String telefonFax) {
        this.telefonFax = telefonFax;
    }

    public void setTelefonGeschaeft(String telefonGeschaeft) {
        this.telefonGeschaeft = telefonGeschaeft;
    }

    public void setTelefonMobile(String telefonMobile) {
        this.telefonMobile = telefonMobile;
    }

    public void setTelefonPrivat(String telefonPrivat) {
        this.telefonPrivat = telefonPrivat;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public void setWohnadresse(WohnadresseModel wohnadresse) {
        this.wohnadresse = wohnadresse;
    }
}
