package ch.sbb.mobile.android.repository.fahrplan.dto;

import ch.sbb.mobile.android.repository.ticketing.preis.dto.PreisInfoDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Verbindung dto.
 */
public class VerbindungDto {
    /**
     * Dates, times and duration are held as strings; this class does no parsing or validation.
     */
    private String abfahrt;
    private String abfahrtDate;
    private String abfahrtGleis;
    private String abfahrtTime;
    private String angeboteUrl;
    private String ankunft;
    private String ankunftDate;
    private String ankunftTime;
    private Belegung belegungErste;
    private Belegung belegungZweite;
    private String duration;
    private String durationAccessibility;
    private String departureTrackLabel;
    private String departureTrackLabelAccessibility;
    private String dayDifference;
    private String dayDifferenceAccessibility;
    private RealtimeInfoVerbindungDto realtimeInfo;
    private List<String> serviceAttributes;
    private TransportBezeichnungDto transportBezeichnung;
    /**
     * Defaults to 0 when never set.
     */
    private int transfers;
    private String verbindungId;
    private List<VerbindungSectionDto> verbindungSections;
    private String verbindungAbpreisContext;
    private String reconstructionContext;
    private PreisInfoDto preisInfo;
    private List<DaysOfOperationDto> verkehrstage;
    private TicketingInfoDto ticketingInfo;
    /**
     * Defaults to false when never set.
     */
    private boolean zuschlagspflicht;
    private List<String> vias;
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
    public final String getAbfahrt() {
        return abfahrt;
    }

    /**
     * Gets abfahrt date.
     *
     * @return the abfahrt date
     */
    public final String getAbfahrtDate() {
        return abfahrtDate;
    }

    /**
     * Gets abfahrt gleis.
     *
     * @return the abfahrt gleis
     */
    public final String getAbfahrtGleis() {
        return abfahrtGleis;
    }

    /**
     * Gets abfahrt time.
     *
     * @return the abfahrt time
     */
    public final String getAbfahrtTime() {
        return abfahrtTime;
    }

    /**
     * Gets angebote url.
     *
     * @return the angeboteUrl
     */
    public String getAngeboteUrl() {
        return angeboteUrl;
    }

    /**
     * Gets ankunft.
     *
     * @return the ankunft
     */
    public final String getAnkunft() {
        return ankunft;
    }

    /**
     * Gets ankunft date.
     *
     * @return the ankunft date
     */
    public final String getAnkunftDate() {
        return ankunftDate;
    }

    /**
     * Gets ankunft time.
     *
     * @return the ankunft time
     */
    public final String getAnkunftTime() {
        return ankunftTime;
    }


    /**
     * Gets belegung erste.
     *
     * @return the belegung erste
     */
    public final Belegung getBelegungErste() {
        return belegungErste;
    }

    /**
     * Gets belegung zweite.
     *
     * @return the belegung zweite
     */
    public final Belegung getBelegungZweite() {
        return belegungZweite;
    }

    /**
     * Gets duration.
     *
     * @return the duration
     */
    public final String getDuration() {
        return duration;
    }

    public String getDurationAccessibility() {
        return durationAccessibility;
    }

    public void setDurationAccessibility(String durationAccessibility) {
        this.durationAccessibility = durationAccessibility;
    }

    public String getDepartureTrackLabel() {
        return departureTrackLabel;
    }

    public void setDepartureTrackLabel(String departureTrackLabel) {
        this.departureTrackLabel = departureTrackLabel;
    }

    public String getDepartureTrackLabelAccessibility() {
        return departureTrackLabelAccessibility;
    }

    public void setDepartureTrackLabelAccessibility(String departureTrackLabelAccessibility) {
        this.departureTrackLabelAccessibility = departureTrackLabelAccessibility;
    }

    public String getDayDifference() {
        return dayDifference;
    }

    public void setDayDifference(String dayDifference) {
        this.dayDifference = dayDifference;
    }

    public String getDayDifferenceAccessibility() {
        return dayDifferenceAccessibility;
    }

    public void setDayDifferenceAccessibility(String dayDifferenceAccessibility) {
        this.dayDifferenceAccessibility = dayDifferenceAccessibility;
    }

    /**
     * Gets realtime info.
     *
     * @return the realtimeInfo
     */
    public final RealtimeInfoVerbindungDto getRealtimeInfo() {
        return realtimeInfo;
    }

    /**
     * Gets service attributes.
     *
     * @return the service attributes
     */
    public final List<String> getServiceAttributes() {
        // Lazily creates and stores an empty list so callers never get null.
        if (serviceAttributes == null) {
            serviceAttributes = new ArrayList<>();
        }
        return serviceAttributes;
    }

    /**
     * Gets transport bezeichnung.
     *
     * @return the transport bezeichnung
     */
    public TransportBezeichnungDto getTransportBezeichnung() {
        return transportBezeichnung;
    }

    /**
     * Gets transfers.
     *
     * @return the transfers
     */
    public final int getTransfers() {
        return transfers;
    }

    /**
     * Gets verbindung id.
     *
     * @return the verbindung id
     */
    public final String getVerbindungId() {
        return verbindungId;
    }

    /**
     * Gets verbindung sections.
     *
     * @return the verbindung sections
     */
    public final List<VerbindungSectionDto> getVerbindungSections() {
        // Lazily creates and stores an empty list; callers can add sections through the returned
        // list.
        if (verbindungSections == null) {
            this.verbindungSections = new ArrayList<>();
        }
        return verbindungSections;
    }

    /**
     * Sets abfahrt.
     *
     * @param abfahrt the abfahrt
     */
    public final void setAbfahrt(final String abfahrt) {
        this.abfahrt = abfahrt;
    }

    /**
     * Sets abfahrt date.
     *
     * @param abfahrtDate the abfahrt date
     */
    public final void setAbfahrtDate(final String abfahrtDate) {
        this.abfahrtDate = abfahrtDate;
    }

    /**
     * Sets abfahrt gleis.
     *
     * @param abfahrtGleis the abfahrt gleis
     */
    public final void setAbfahrtGleis(final String abfahrtGleis) {
        this.abfahrtGleis = abfahrtGleis;
    }

    /**
     * Sets abfahrt time.
     *
     * @param abfahrtTime the abfahrt time
     */
    public final void setAbfahrtTime(final String abfahrtTime) {
        this.abfahrtTime = abfahrtTime;
    }

    /**
     * Sets angebote url.
     *
     * @param angeboteUrl the angebote url
     */
    public void setAngeboteUrl(String angeboteUrl) {
        this.angeboteUrl = angeboteUrl;
    }

    /**
     * Sets ankunft.
     *
     * @param ankunft the ankunft
     */
    public final void setAnkunft(final String ankunft) {
        this.ankunft = ankunft;
    }

    /**
     * Sets ankunft date.
     *
     * @param ankunftDate the ankunft date
     */
    public final void setAnkunftDate(final String ankunftDate) {
        this.ankunftDate = ankunftDate;
    }

    /**
     * Sets ankunft zeit.
     *
     * @param ankunftTime the ankunft zeit
     */
    public final void setAnkunftZeit(final String ankunftTime) {
        this.ankunftTime = ankunftTime;
    }

    /**
     * Sets belegung erste.
     *
     * @param belegungErste the belegung erste
     */
    public final void setBelegungErste(final Belegung belegungErste) {
        this.belegungErste = belegungErste;
    }

    /**
     * Sets belegung zweite.
     *
     * @param belegungZweite the belegung zweite
     */
    public final void setBelegungZweite(final Belegung belegungZweite) {
        this.belegungZweite = belegungZweite;
    }

    /**
     * Sets duration.
     *
     * @param duration the duration
     */
    public final void setDuration(final String duration) {
        this.duration = duration;
    }

    /**
     * Sets realtime info.
     *
     * @param realtimeInfo the realtimeInfo
     */
    public final void setRealtimeInfo(final RealtimeInfoVerbindungDto realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    /**
     * Sets service attribute.
     *
     * @param serviceAttributes the service attribute
     */
    public final void setServiceAttribute(final List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    /**
     * Sets transport bezeichnung.
     *
     * @param transportBezeichnung the transport bezeichnung
     */
    public void setTransportBezeichnung(TransportBezeichnungDto transportBezeichnung) {
        this.transportBezeichnung = transportBezeichnung;
    }

    /**
     * Sets transfers.
     *
     * @param transfers the transfers
     */
    public final void setTransfers(final int transfers) {
        this.transfers = transfers;
    }

    /**
     * Sets verbindung id.
     *
     * @param verbindungId the verbindung id
     */
    public final void setVerbindungId(final String verbindungId) {
        this.verbindungId = verbindungId;
    }

    public String getVerbindungAbpreisContext() {
        return verbindungAbpreisContext;
    }

    public void setVerbindungAbpreisContext(String verbindungAbpreisContext) {
        this.verbindungAbpreisContext = verbindungAbpreisContext;
    }

    public String getReconstructionContext() {
        return reconstructionContext;
    }

    public void setReconstructionContext(String reconstructionContext) {
        this.reconstructionContext = reconstructionContext;
    }

    public PreisInfoDto getPreisInfo() {
        return preisInfo;
    }

    public void setPreisInfo(PreisInfoDto preisInfo) {
        this.preisInfo = preisInfo;
    }

    /**
     * May return null when never set.
     */
    public List<DaysOfOperationDto> getVerkehrstage() {
        return verkehrstage;
    }

    public void setVerkehrstage(List<DaysOfOperationDto> verkehrstage) {
        this.verkehrstage = verkehrstage;
    }

    public TicketingInfoDto getTicketingInfo() {
        return ticketingInfo;
    }

    public void setTicketingInfo(TicketingInfoDto ticketingInfo) {
        this.ticketingInfo = ticketingInfo;
    }

    public boolean isZuschlagspflicht() {
        return zuschlagspflicht;
    }

    public void setZuschlagspflicht(boolean zuschlagspflicht) {
        this.zuschlagspflicht = zuschlagspflicht;
    }

    /**
     * May return null when never set; there is no lazy default as for legendItems.
     */
    public List<String> getVias() {
        return vias;
    }

    public void setVias(List<String> vias) {
        this.vias = vias;
    }

    /**
     * Lazily creates and stores an empty list; there is no setter here, so this list only grows
     * through the returned reference.
     */
    public List<LegendItemDto> getLegendItems() {
        if (legendItems == null) {
            legendItems = new ArrayList<>();
        }
        return legendItems;
    }

    /**
     * Same lazy empty default; no setter exists in this class.
     */
    public List<LegendItemDto> getLegendOccupancyItems() {
        if (legendOccupancyItems == null) {
            legendOccupancyItems = new ArrayList<>();
        }
        return legendOccupancyItems;
    }
}
