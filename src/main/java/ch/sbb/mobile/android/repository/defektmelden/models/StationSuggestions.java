/*
 * Result of DefektMeldenService.getStandorte; stations has no setter and stays null unless
 * deserialization fills it.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

import java.util.List;

public class StationSuggestions {

    private List<Station> stations;

    public List<Station> getStations() {
        return stations;
    }
}
