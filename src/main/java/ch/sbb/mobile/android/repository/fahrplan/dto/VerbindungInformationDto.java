package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Verbindung information dto.
 */
public class VerbindungInformationDto {
    /**
     * Departure and arrival locations; either may be null if never set.
     */
    private StandortDto abfahrt;
    private StandortDto ankunft;
    private List<VerbindungDto> verbindungen;
    private String earlierUrl;
    private String laterUrl;
    private String verbindungPreisUrl;
    private List<DaysOfOperationDto> verkehrstage;
    private List<LegendItemDto> legendItems;
    /**
     * Has no getter or setter in this class.
     */
    private List<AccessibilityLegendItemDto> legendBfrItems;
    private List<LegendItemDto> legendOccupancyItems;

    /**
     * Gets abfahrt.
     *
     * @return the abfahrt
     */
    public final StandortDto getAbfahrt() {
        return abfahrt;
    }

    /**
     * Gets ankunft.
     *
     * @return the ankunft
     */
    public final StandortDto getAnkunft() {
        return ankunft;
    }

    /**
     * Gets earlier url.
     *
     * @return the earlier url
     */
    public String getEarlierUrl() {
        return earlierUrl;
    }

    /**
     * Gets later url.
     *
     * @return the later url
     */
    public String getLaterUrl() {
        return laterUrl;
    }

    /**
     * Gets legend items.
     *
     * @return the legend items
     */
    public List<LegendItemDto> getLegendItems() {
        // Same backing field as getLegende; both lazily create and store an empty list, so they
        // always return the same instance.
        if (legendItems == null) {
            this.legendItems = new ArrayList<>();
        }
        return legendItems;
    }

    /**
     * Gets legende.
     *
     * @return the legende
     */
    public final List<LegendItemDto> getLegende() {
        // Shares legendItems with getLegendItems, so setLegende affects both getters.
        if (legendItems == null) {
            this.legendItems = new ArrayList<>();
        }

        return legendItems;
    }

    /**
     * Gets verbindung preis url.
     *
     * @return the verbindung preis url
     */
    public String getVerbindungPreisUrl() {
        return verbindungPreisUrl;
    }

    /**
     * Gets verbindungen.
     *
     * @return the verbindungen
     */
    public final List<VerbindungDto> getVerbindungen() {
        // Lazily creates and stores an empty list so callers never see null.
        if (verbindungen == null) {
            this.verbindungen = new ArrayList<>();
        }
        return verbindungen;
    }

    /**
     * Gets verkehrstage.
     *
     * @return the verkehrstage
     */
    public List<DaysOfOperationDto> getVerkehrstage() {
        // May return null when never set.
        return verkehrstage;
    }

    /**
     * Gets legend occupancy items.
     *
     * @return the legend occupancy items
     */
    public List<LegendItemDto> getLegendOccupancyItems() {
        // May return null when never set; unlike getLegendItems there is no empty default.
        return legendOccupancyItems;
    }

    /**
     * Sets abfahrt.
     *
     * @param abfahrt the abfahrt
     */
    public final void setAbfahrt(final StandortDto abfahrt) {
        this.abfahrt = abfahrt;
    }

    /**
     * Sets ankunft.
     *
     * @param ankunft the ankunft
     */
    public final void setAnkunft(final StandortDto ankunft) {
        this.ankunft = ankunft;
    }

    /**
     * Sets earlier url.
     *
     * @param earlierUrl the earlier url
     */
    public void setEarlierUrl(String earlierUrl) {
        this.earlierUrl = earlierUrl;
    }

    /**
     * Sets later url.
     *
     * @param laterUrl the later url
     */
    public void setLaterUrl(String laterUrl) {
        this.laterUrl = laterUrl;
    }

    /**
     * Sets legend occupancy items.
     *
     * @param legendOccupancyItems the legend occupancy items
     */
    public void setLegendOccupancyItems(List<LegendItemDto> legendOccupancyItems) {
        this.legendOccupancyItems = legendOccupancyItems;
    }

    /**
     * Sets legende.
     *
     * @param legende the legende
     */
    public final void setLegende(final List<LegendItemDto> legende) {
        // Writes legendItems, the field read by both getLegende and getLegendItems; a null here is
        // replaced by an empty list on the next get.
        this.legendItems = legende;
    }

    /**
     * Sets verbindung preis url.
     *
     * @param verbindungPreisUrl the verbindung preis url
     */
    public void setVerbindungPreisUrl(String verbindungPreisUrl) {
        this.verbindungPreisUrl = verbindungPreisUrl;
    }


    /**
     * Sets verbindungen.
     *
     * @param verbindungen the verbindungen
     */
    public final void setVerbindungen(final List<VerbindungDto> verbindungen) {
        this.verbindungen = verbindungen;
    }

    /**
     * Sets verkehrstage.
     *
     * @param verkehrstage the verkehrstage
     */
    public void setVerkehrstage(List<DaysOfOperationDto> verkehrstage) {
        this.verkehrstage = verkehrstage;
    }
}
