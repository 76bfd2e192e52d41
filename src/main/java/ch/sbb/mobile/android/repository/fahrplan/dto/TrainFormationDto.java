/*
 * Mutable bean for a train's formation at a stop: direction, stop name, two legend lists and the
 * train groups, each with a getter and setter. Only getLegendOccupancyItems replaces null,
 * creating an empty ArrayList on first read and keeping it, so repeated calls and callers that add
 * to it all share that one list; every other getter returns its field as stored.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Train formation dto.
 */
@SuppressWarnings("unused")
public class TrainFormationDto {
    private String fahrtrichtung;
    private String haltestelleName;
    /**
     * Kept separate from legendOccupancyItems; each list has its own getter and setter.
     */
    private List<LegendItemDto> legende;
    /**
     * Null until set or until its getter first runs; after that it stays non-null unless set to
     * null again.
     */
    private List<LegendItemDto> legendOccupancyItems;
    private List<TrainGroupDto> zuggruppen;

    /**
     * Gets fahrtrichtung.
     *
     * @return the fahrtrichtung
     */
    public String getFahrtrichtung() {
        return fahrtrichtung;
    }

    /**
     * Gets haltestelle name.
     *
     * @return the haltestelle name
     */
    public String getHaltestelleName() {
        return haltestelleName;
    }

    /**
     * Gets legend occupancy items.
     *
     * @return the legend occupancy items
     */
    public List<LegendItemDto> getLegendOccupancyItems() {
        // Returns a stored empty list instead of null, unlike getLegende and getZuggruppen, which
        // may return null.
        if (legendOccupancyItems == null) {
            // The new list is stored, not just returned, so items a caller adds before any setter
            // call are kept; a later setLegendOccupancyItems(null) makes the next read create a
            // fresh empty list.
            legendOccupancyItems = new ArrayList<>();
        }
        return legendOccupancyItems;
    }

    /**
     * Gets legende.
     *
     * @return the legende
     */
    public List<LegendItemDto> getLegende() {
        // May return null when never set; callers must check.
        return legende;
    }

    /**
     * Gets zuggruppen.
     *
     * @return the zuggruppen
     */
    public List<TrainGroupDto> getZuggruppen() {
        // May return null when never set; callers must check.
        return zuggruppen;
    }

    /**
     * Sets fahrtrichtung.
     *
     * @param fahrtrichtung the fahrtrichtung
     */
    public void setFahrtrichtung(String fahrtrichtung) {
        this.fahrtrichtung = fahrtrichtung;
    }

    /**
     * Sets haltestelle name.
     *
     * @param haltestelleName the haltestelle name
     */
    public void setHaltestelleName(String haltestelleName) {
        this.haltestelleName = haltestelleName;
    }

    /**
     * Sets legend occupancy items.
     *
     * @param legendOccupancyItems the legend occupancy items
     */
    public void setLegendOccupancyItems(List<LegendItemDto> legendOccupancyItems) {
        // Stores the argument as is; null is accepted here and turned into an empty list by the
        // next getter call.
        this.legendOccupancyItems = legendOccupancyItems;
    }

    /**
     * Sets legende.
     *
     * @param legende the legende
     */
    public void setLegende(List<LegendItemDto> legende) {
        this.legende = legende;
    }

    /**
     * Sets zuggruppen.
     *
     * @param zuggruppen the zuggruppen
     */
    public void setZuggruppen(List<TrainGroupDto> zuggruppen) {
        this.zuggruppen = zuggruppen;
    }
}
