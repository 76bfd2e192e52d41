/*
 * Mutable holder of four nullable address strings; the setters store values as given, and every
 * field stays null until set. Parceling writes them in the order strasse, ort, plz, land.
 */
package ch.sbb.mobile.android.vnext.user.models;

/**
 * The home address of a ticket shop account (legacy account screens).
 */
public class WohnadresseModel {

    private String strasse;
    private String ort;
    private String plz;
    private String land;

    public String getStrasse() {
        return strasse;
    }

    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    public String getOrt() {
        return ort;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    public String getPlz() {
        return plz;
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }
}
