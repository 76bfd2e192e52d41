/*
 * Serializable pair of a wahlText and a wahlWert, both null until set.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import java.io.Serializable;

public class AngebotReservationWahlModel implements Serializable {
    private String wahlText;
    private String wahlWert;

    public String getWahlText() {
        return wahlText;
    }

    public String getWahlWert() {
        return wahlWert;
    }

    public void setWahlText(String wahlText) {
        this.wahlText = wahlText;
    }

    public void setWahlWert(String wahlWert) {
        this.wahlWert = wahlWert;
    }
}
