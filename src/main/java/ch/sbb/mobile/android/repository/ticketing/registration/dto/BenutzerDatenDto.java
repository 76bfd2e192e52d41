/*
 * Builds a user record for ticketing registration from a UserInfo profile. The constructor maps
 * gender or salutation text to a two-value salutation, converts the birthdate to a formatted
 * string, copies name, contact and language fields, and wraps the street, town, zip code and
 * country in a new address object. Remaining fields such as phone numbers, personal number,
 * customer id, token and the link map are not filled by the constructor. They stay null until
 * their setters are called. The last name can only come from the profile because its setter is
 * private.
 */
package ch.sbb.mobile.android.repository.ticketing.registration.dto;

import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.spc.UserInfo;
import ch.sbb.spc.UserInfoGender;

import java.util.HashMap;

import org.threeten.bp.Instant;

public class BenutzerDatenDto {

    /**
     * Public key and value strings for entries in the map held by mcsVerknuepfung.
     */
    public static final String MCSVERKNUEPFUNG_STATUS = "status";
    public static final String MCSVERKNUEPFUNG_STATUS_VERKNUEPFT = "VERKNUEPFT";

    public enum Salutation {
        HERR,
        FRAU
    }

    /**
     * Stays null when neither gender nor salutation text matches a known value.
     */
    private Salutation anrede;
    private String cKeyMNummer;
    private String drucksprache;
    private String email1;
    private String email2;
    private String geburtsdatum;
    private Boolean isInfoSMS;
    private String nachname;
    private String personalNr;
    private String sprache;
    private WohnadresseDto wohnadresse;
    private String technischeKundenId;
    private String telefonDefault;
    private String telefonFax;
    private String telefonGeschaeft;
    private String telefonMobile;
    private String telefonPrivat;
    private String titel;
    private String vorname;
    private String mAccessToken;

    private HashMap<String, String> mcsVerknuepfung;

    /**
     * Requires a non-null userInfo, since every step reads from it. The marketing SMS flag is set
     * to true for every instance built here, whatever the profile says.
     */
    public BenutzerDatenDto(UserInfo userInfo) {
        // The male test runs first, so gender MALE with salutation Frau still gives HERR. A
        // profile with no gender and salutation Monsieur gives HERR by the case-insensitive text
        // match. A null salutation fails each comparison, because equalsIgnoreCase returns false
        // for null.
        if (UserInfoGender.MALE == userInfo.getGender() || "Herr".equalsIgnoreCase(userInfo.getSalutation())
                || "Monsieur".equalsIgnoreCase(userInfo.getSalutation())
                || "Mister".equalsIgnoreCase(userInfo.getSalutation())
                || "Signore".equalsIgnoreCase(userInfo.getSalutation())) {
            setAnrede(Salutation.HERR);
        } else if (UserInfoGender.FEMALE == userInfo.getGender() || "Frau".equalsIgnoreCase(userInfo.getSalutation())
                || "Madame".equalsIgnoreCase(userInfo.getSalutation())
                || "Miss".equalsIgnoreCase(userInfo.getSalutation())
                || "Signora".equalsIgnoreCase(userInfo.getSalutation())) {
            // Reached only when the male test failed. For example, no gender and salutation
            // signora gives FRAU.
            setAnrede(Salutation.FRAU);
        }

        setcKeyMNummer(userInfo.getCkmNumber());
        setTitel(userInfo.getTitle());
        setEmail1(userInfo.getContactEmail());
        // A missing birthdate leaves geburtsdatum null. Otherwise its epoch milliseconds become an
        // Instant, which DateParser formats into the stored string.
        if (userInfo.getBirthdate() != null) {
            final Instant zonedBirthday =
                    Instant.ofEpochMilli(userInfo.getBirthdate().getTime());
            setGeburtsdatum(DateParser.format(zonedBirthday));
        }
        setNachname(userInfo.getLastName());
        setVorname(userInfo.getFirstName());
        setIsInfoSMS(true);
        setSprache(userInfo.getDisplayLanguage());

        // An address object is always attached, even when every address part in the profile is
        // null.
        WohnadresseDto address = new WohnadresseDto();
        address.setStrasse(userInfo.getStreet());
        address.setOrt(userInfo.getTown());
        address.setPlz(userInfo.getZipcode());
        address.setLand(userInfo.getCountry());
        setWohnadresse(address);
    }

    public Salutation getAnrede() {
        return anrede;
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

    public Boolean getIsInfoSMS() {
        return isInfoSMS;
    }

    public HashMap<String, String> getMcsVerknuepfung() {
        return mcsVerknuepfung;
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

    public String getToken() {
        return mAccessToken;
    }

    public String getVorname() {
        return vorname;
    }

    public WohnadresseDto getWohnadresse() {
        return wohnadresse;
    }

    public String getcKeyMNummer() {
        return cKeyMNummer;
    }

    public void setAnrede(Salutation anrede) {
        this.anrede = anrede;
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

    public void setIsInfoSMS(Boolean isInfoSMS) {
        this.isInfoSMS = isInfoSMS;
    }

    public void setMcsVerknuepfung(HashMap<String, String> mcsVerknuepfung) {
        this.mcsVerknuepfung = mcsVerknuepfung;
    }

    /**
     * Private, so outside code cannot change the last name after construction.
     */
    private void setNachname(String nachname) {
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

    public void setToken(String token) {
        this.mAccessToken = token;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public void setWohnadresse(WohnadresseDto wohnadresse) {
        this.wohnadresse = wohnadresse;
    }

    public void setcKeyMNummer(String cKeyMNummer) {
        this.cKeyMNummer = cKeyMNummer;
    }

}
