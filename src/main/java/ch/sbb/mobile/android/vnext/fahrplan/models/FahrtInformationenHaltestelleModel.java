/*
 * Holds one stop of a trip as plain mutable fields: a stop name, a track, departure and arrival
 * times as strings, two occupancy values, realtime info, a virtual flag, a position relative to a
 * section, service attribute strings and two track labels. It does no checking or conversion.
 * Every getter returns the stored reference, so lists and nested objects are shared rather than
 * copied. The parcel reader fills it through the no-argument constructor and the setters.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;

import java.util.List;

public class FahrtInformationenHaltestelleModel {
    private String haltestelleName;
    private String gleis;
    private String abfahrtTime;
    private String ankunftTime;
    /**
     * The two occupancy values are independent, and either may be null; the parcel wrapper keeps
     * null as null.
     */
    private Belegung belegungErste;
    private Belegung belegungZweite;
    private RealtimeInfoHaltestelleModel realtimeInfo;
    /**
     * This is a primitive, so it is false unless a constructor argument or setVirtual sets it.
     */
    private boolean virtual;
    private PartialZuglauf partialZuglauf;
    /**
     * May be null. The parcel wrapper keeps null distinct from an empty list.
     */
    private List<String> serviceAttributes;
    private String trackLabelAccessibility;
    private String trackLabel;

    public FahrtInformationenHaltestelleModel() {}

    /**
     * Assigns each argument to its field as given, with no null checks and no copies. abfahrtTime
     * and ankunftTime, like trackLabelAccessibility and trackLabel, are neighbouring String
     * parameters, so swapped arguments still compile.
     */
    public FahrtInformationenHaltestelleModel(String haltestelleName, String gleis, String abfahrtTime, String ankunftTime,
                                              Belegung belegungErste, Belegung belegungZweite,
                                              RealtimeInfoHaltestelleModel realtimeInfo,
                                              boolean virtual, PartialZuglauf partialZuglauf, List<String> serviceAttributes,
                                              String trackLabelAccessibility, String trackLabel) {
        this.haltestelleName = haltestelleName;
        this.gleis = gleis;
        this.abfahrtTime = abfahrtTime;
        this.ankunftTime = ankunftTime;
        this.belegungErste = belegungErste;
        this.belegungZweite = belegungZweite;
        this.realtimeInfo = realtimeInfo;
        this.virtual = virtual;
        this.partialZuglauf = partialZuglauf;
        this.serviceAttributes = serviceAttributes;
        this.trackLabelAccessibility = trackLabelAccessibility;
        this.trackLabel = trackLabel;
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

    public RealtimeInfoHaltestelleModel getRealtimeInfo() {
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

    public void setAbfahrtTime( String abfahrtTime ) {
        this.abfahrtTime = abfahrtTime;
    }

    public void setAnkunftTime( String ankunftTime ) {
        this.ankunftTime = ankunftTime;
    }

    public void setBelegungErste( Belegung belegungErste ) {
        this.belegungErste = belegungErste;
    }

    public void setBelegungZweite( Belegung belegungZweite ) {
        this.belegungZweite = belegungZweite;
    }

    public void setGleis( String gleis ) {
        this.gleis = gleis;
    }

    public void setHaltestelleName( String haltestelleName ) {
        this.haltestelleName = haltestelleName;
    }

    public void setPartialZuglauf( PartialZuglauf partialZuglauf ) {
        this.partialZuglauf = partialZuglauf;
    }

    public void setRealtimeInfo( RealtimeInfoHaltestelleModel realtimeInfo ) {
        this.realtimeInfo = realtimeInfo;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getServiceAttributes.
     */
    public void setServiceAttributes( List<String> serviceAttributes ) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setTrackLabel( String trackLabel ) {
        this.trackLabel = trackLabel;
    }

    public void setTrackLabelAccessibility( String trackLabelAccessibility ) {
        this.trackLabelAccessibility = trackLabelAccessibility;
    }

    public void setVirtual( boolean virtual ) {
        this.virtual = virtual;
    }

    /**
     * Stored in a parcel by constant name, so renaming or removing a constant makes parcels that
     * used the old name fail to decode.
     */
    public enum PartialZuglauf {
        BEFORE_SECTION,
        IN_SECTION,
        AFTER_SECTION
    }
}
