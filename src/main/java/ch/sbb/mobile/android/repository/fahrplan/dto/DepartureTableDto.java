/*
 * Mutable bean for one departure table: the stop, its list of departures and a track label, each
 * with a plain getter and setter. No getter copies or supplies a default, so whatever a setter
 * received, null included, is returned unchanged, and a list passed in is the same list the caller
 * holds.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

/**
 * Departure table for one stop; abfahrts is null until set or read from a response.
 */
public class DepartureTableDto {
    private StandortDto abHaltestelle;
    /**
     * Returned as is, so callers must check for null.
     */
    private List<DepartureDto> abfahrts = null;
    private String trackLabel;

    public StandortDto getAbHaltestelle() {
        return abHaltestelle;
    }

    public List<DepartureDto> getAbfahrts() {
        return abfahrts;
    }

    public String getTrackLabel() {
        return trackLabel;
    }

    public void setAbHaltestelle(StandortDto abHaltestelle) {
        this.abHaltestelle = abHaltestelle;
    }

    public void setAbfahrts(List<DepartureDto> abfahrts) {
        this.abfahrts = abfahrts;
    }

    public void setTrackLabel(String trackLabel) {
        this.trackLabel = trackLabel;
    }
}
