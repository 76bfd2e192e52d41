/*
 * Mutable bean of a home address with one getter and setter per field. Values are kept exactly as
 * set, so a postcode keeps leading zeros or letters, and nothing checks the country's format.
 */
package ch.sbb.mobile.android.repository.ticketing.registration.dto;

/**
 * Home address of a user profile: street, town, postcode and country.
 */
public class WohnadresseDto {

    private String strasse;
    private String ort;
    private String plz;
    private String land;

    public String getLand() {
        return land;
    }

    public String getOrt() {
        return ort;
    }

    public String getPlz() {
        return plz;
    }

    public String getStrasse() {
        return strasse;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }
}
