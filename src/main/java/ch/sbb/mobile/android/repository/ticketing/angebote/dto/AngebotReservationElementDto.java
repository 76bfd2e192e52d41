/*
 * Holds one reservation element as mutable state: an id, two text lines, a single
 * AngebotReservationWahlDto in wahl and a list of them in werten.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Einzelnes Reservierungselement (Reservierungselement → Wahl → Wert).
 */
public class AngebotReservationElementDto {

    private String elementId;
    private String mainLine;
    private String subLine;
    /**
     * Nothing here requires wahl to equal one of the entries in werten; the two are stored
     * independently.
     */
    private AngebotReservationWahlDto wahl;
    /**
     * Starts as an empty list, so getWerten returns a non-null list unless setWerten is given
     * null. The getter returns this same list, so changes made through it stay in this object.
     */
    private List<AngebotReservationWahlDto> werten = new ArrayList<>();

    public String getElementId() {
        return elementId;
    }

    public String getMainLine() {
        return mainLine;
    }

    public String getSubLine() {
        return subLine;
    }

    public AngebotReservationWahlDto getWahl() {
        return wahl;
    }

    public List<AngebotReservationWahlDto> getWerten() {
        return werten;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setWahl(AngebotReservationWahlDto wahl) {
        this.wahl = wahl;
    }

    public void setWerten(List<AngebotReservationWahlDto> werten) {
        this.werten = werten;
    }
}
