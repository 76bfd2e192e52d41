/*
 * Mutable bean for one stop entry in FahrtInformationenDto.stations. It holds the stop name, two
 * time strings, the platform, two Belegung values, realtime data, a virtual flag, a PartialZuglauf
 * position, service attributes and two track labels. The no-argument constructor supports filling
 * it through setters, and the other constructor sets every field at once. Neither constructor
 * checks or copies its arguments.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

public class FahrInformationenHaltestelle {
    private String haltestelleName;
    private String abfahrtTime;
    private String ankunftTime;
    private String gleis;
    /**
     * Either Belegung may be null when unset, so check for null before calling isKnown; UNKOWN is
     * a separate, non-null value whose isKnown is false.
     */
    private Belegung belegungErste;
    private Belegung belegungZweite;
    private RealtimeInfoHaltestelleDto realtimeInfo;
    /**
     * A primitive, so it is false when never set, while the object fields are null when never set.
     */
    private boolean virtual;
    private PartialZuglauf partialZuglauf;
    /**
     * Stored and returned by reference; unlike FahrtInformationenDto.getServiceAttributes, this
     * getter returns null rather than an empty list when unset.
     */
    private List<String> serviceAttributes;
    private String trackLabel;
    private String trackLabelAccessibility;

    /**
     * Marks where this stop lies relative to a section: before it, inside it or after it; the
     * field is null when unset.
     */
    public enum PartialZuglauf {BEFORE_SECTION, IN_SECTION, AFTER_SECTION}

    public FahrInformationenHaltestelle() {
    }

    public String getAbfahrtTime() {
        return abfahrtTime;
    }

    public String getAnkunftTime() {
        return ankunftTime;
    }

    public Belegung getBelegungErste() {
        return belegungErste;
    }

    public Belegung getBelegungZweite() {
        return belegungZweite;
    }

    public String getGleis() {
        return gleis;
    }

    public String getHaltestelleName() {
        return haltestelleName;
    }

    public PartialZuglauf getPartialZuglauf() {
        return partialZuglauf;
    }

    public RealtimeInfoHaltestelleDto getRealtimeInfo() {
        return realtimeInfo;
    }

    public List<String> getServiceAttributes() {
        return serviceAttributes;
    }

    public String getTrackLabel() {
        return trackLabel;
    }

    public String getTrackLabelAccessibility() {
        return trackLabelAccessibility;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setAbfahrtTime(String abfahrtTime) {
        this.abfahrtTime = abfahrtTime;
    }

    public void setAnkunftTime(String ankunftTime) {
        this.ankunftTime = ankunftTime;
    }

    public void setBelegungErste(Belegung belegungErste) {
        this.belegungErste = belegungErste;
    }

    public void setBelegungZweite(Belegung belegungZweite) {
        this.belegungZweite = belegungZweite;
    }

    public void setGleis(String gleis) {
        this.gleis = gleis;
    }

    public void setHaltestelleName(String haltestelleName) {
        this.haltestelleName = haltestelleName;
    }

    public void setPartialZuglauf(PartialZuglauf partialZuglauf) {
        this.partialZuglauf = partialZuglauf;
    }

    public void setRealtimeInfo(RealtimeInfoHaltestelleDto realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    public void setServiceAttributes(List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setTrackLabel(String trackLabel) {
        this.trackLabel = trackLabel;
    }

    public void setTrackLabelAccessibility(String trackLabelAccessibility) {
        this.trackLabelAccessibility = trackLabelAccessibility;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /**
     * The last two parameters are trackLabelAccessibility then trackLabel, the reverse of the
     * field order; both are Strings, so swapping them at a call site compiles and silently
     * exchanges the labels.
     */
    public FahrInformationenHaltestelle(String haltestelleName, String abfahrtTime, String ankunftTime, String gleis, Belegung belegungErste, Belegung belegungZweite, RealtimeInfoHaltestelleDto realtimeInfo, boolean virtual, PartialZuglauf partialZuglauf, List<String> serviceAttributes, String trackLabelAccessibility, String trackLabel) {
        this.haltestelleName = haltestelleName;
        this.abfahrtTime = abfahrtTime;
        this.ankunftTime = ankunftTime;
        this.gleis = gleis;
        this.belegungErste = belegungErste;
        this.belegungZweite = belegungZweite;
        this.realtimeInfo = realtimeInfo;
        this.virtual = virtual;
        this.partialZuglauf = partialZuglauf;
        this.serviceAttributes = serviceAttributes;
        this.trackLabelAccessibility = trackLabelAccessibility;
        this.trackLabel = trackLabel;
    }
}
