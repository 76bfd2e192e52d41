/*
 * Occupancy levels, each with a numeric rank and a string key. isKnown compares the rank with
 * UNKOWN's rank of 0, so it is true for LOW, HIGH and VERY_HIGH and false for UNKOWN.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public enum Belegung {

    UNKOWN(0, ""), LOW(1, "belegung_low"), HIGH(2, "belegung_high"), VERY_HIGH(3, "belegung_veryhigh");

    Belegung(int i, String s) {
        this.capa = i;
        this.key = s;
    }

    String key;
    int capa = 0;

    private int getCapa() {
        return this.capa;
    }

    public String getKey() {
        return this.key;
    }

    public boolean isKnown() {
        return this.capa > UNKOWN.getCapa();
    }


}
