/*
 * Holds one section of a connection as a mutable bean, with fields for a walking part
 * (description, distance, icon, duration) and a transport part (designation, notes, links, track
 * labels, and departure and arrival details). The type field holds a VerbindungType, TRANSPORT or
 * WALK, but no code here ties the other fields to it. Every field starts as null and is changed
 * only by its own setter. Getters return the stored reference and setters assign it, with no copy,
 * parsing or validation, so objects and lists are shared with whoever passed them in.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

import java.util.List;

public class VerbindungSectionDto {

	// Geht(legs)
	private String walkBezeichnung;
	private String distance;
	private String walkIcon;
	private String walkBezeichnungAccessibility;
	/**
	 * previewType and type are set independently of each other. Nothing here clears the walk
	 * fields when type is TRANSPORT, or the transport fields when type is WALK.
	 */
	private PreviewType previewType;
	private VerbindungType type;
	/**
	 * Both durations are kept as text, so a caller that needs numbers must parse them. An unset
	 * duration reads as null, not as zero.
	 */
	private String duration;
	private String durationProzent;

	// transportation
	private List<String> transportServiceAttributes;
	/**
	 * Each URL is a plain string with no format check, and it stays null until its setter is
	 * called.
	 */
	private String duspUrl;
	private String duspNativeUrl;
	private String duspNativeStyleUrl;
	private String duspPreviewUrl;
	private String myStationUrl;
	private String formationUrl;
	private TransportBezeichnungDto transportBezeichnung;
	private String transportHinweis;
    /**
     * Each track label has a separate accessibility variant, and setting one never fills in the
     * other.
     */
    private String departureTrackLabel;
    private String departureTrackLabelAccessibility;
    private String arrivalTrackLabel;
    private String arrivalTrackLabelAccessibility;
    private String actionUrl;

	// transportation > departure
	private String abfahrtName;
	/**
	 * Departure time and date are separate strings, and combining them is left to the reader. The
	 * arrival fields below follow the same split.
	 */
	private String abfahrtTime;
	private GeoKoordinatenDto abfahrtKoordinaten;
	private String abfahrtDatum;
	private String abfahrtGleis;
	private AccessibilityDto abfahrtBarriereFreiheit;
	private TrainFormationDto abfahrtZugformation;

	// transportation > arrival
	private String ankunftName;
	private String ankunftTime;
	private GeoKoordinatenDto ankunftKoordinaten;
	private String ankunftDatum;
	private String ankunftGleis;
	private AccessibilityDto ankunftBarriereFreiheit;
	private TrainFormationDto ankunftZugformation;
	/**
	 * Two independent Belegung values, one per field. Either one may be null while the other is
	 * set.
	 */
	private Belegung belegungErste;
	private Belegung belegungZweite;
	private RealtimeInfoSectionDto realtimeInfo;

    /**
     * Returns the stored object itself, so changes made to it through this reference are visible
     * to every other holder of the DTO.
     */
    public RealtimeInfoSectionDto getRealtimeInfo() {
        return realtimeInfo;
    }

    public void setRealtimeInfo(RealtimeInfoSectionDto realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    public String getWalkBezeichnung() {
		return walkBezeichnung;
	}

	public void setWalkBezeichnung(String walkBezeichnung) {
		this.walkBezeichnung = walkBezeichnung;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWalkIcon() {
		return walkIcon;
	}

	public void setWalkIcon(String walkIcon) {
		this.walkIcon = walkIcon;
	}

	public String getWalkBezeichnungAccessibility() {
		return walkBezeichnungAccessibility;
	}

	public void setWalkBezeichnungAccessibility(String walkBezeichnungAccessibility) {
		this.walkBezeichnungAccessibility = walkBezeichnungAccessibility;
	}

	public PreviewType getPreviewType() { return previewType; }

	public void setPreviewType(PreviewType previewType) {
		this.previewType = previewType;
	}

	public VerbindungType getType() {
		return type;
	}

	public void setType(VerbindungType type) {
		this.type = type;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDurationProzent() {
		return durationProzent;
	}

	public void setDurationProzent(String durationProzent) {
		this.durationProzent = durationProzent;
	}

	/**
	 * Returns the live list, not a copy. Adding to or removing from the result changes this
	 * section's data.
	 */
	public List<String> getTransportServiceAttributes() {
		return transportServiceAttributes;
	}

	public void setTransportServiceAttributes(List<String> transportServiceAttributes) {
		this.transportServiceAttributes = transportServiceAttributes;
	}

	public String getDuspUrl() {
		return duspUrl;
	}

	public void setDuspUrl(String duspUrl) {
		this.duspUrl = duspUrl;
	}

	public String getDuspNativeUrl() {
		return duspNativeUrl;
	}

	public void setDuspNativeUrl(String duspNativeUrl) {
		this.duspNativeUrl = duspNativeUrl;
	}

	public String getDuspNativeStyleUrl() {
		return duspNativeStyleUrl;
	}

	public void setDuspNativeStyleUrl(String duspNativeStyleUrl) {
		this.duspNativeStyleUrl = duspNativeStyleUrl;
	}

	public String getDuspPreviewUrl() {
		return duspPreviewUrl;
	}

	public void setDuspPreviewUrl(String duspPreviewUrl) {
		this.duspPreviewUrl = duspPreviewUrl;
	}

	public String getMyStationUrl() {
		return myStationUrl;
	}

	public void setMyStationUrl(String myStationUrl) {
		this.myStationUrl = myStationUrl;
	}

	public String getFormationUrl() {
		return formationUrl;
	}

	public void setFormationUrl(String formationUrl) {
		this.formationUrl = formationUrl;
	}

	public TransportBezeichnungDto getTransportBezeichnung() {
		return transportBezeichnung;
	}

	public void setTransportBezeichnung(TransportBezeichnungDto transportBezeichnung) {
		this.transportBezeichnung = transportBezeichnung;
	}

	public String getTransportHinweis() {
		return transportHinweis;
	}

	public void setTransportHinweis(String transportHinweis) {
		this.transportHinweis = transportHinweis;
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

	public String getArrivalTrackLabel() {
		return arrivalTrackLabel;
	}

	public void setArrivalTrackLabel(String arrivalTrackLabel) {
		this.arrivalTrackLabel = arrivalTrackLabel;
	}

	public String getArrivalTrackLabelAccessibility() {
		return arrivalTrackLabelAccessibility;
	}

	public void setArrivalTrackLabelAccessibility(String arrivalTrackLabelAccessibility) {
		this.arrivalTrackLabelAccessibility = arrivalTrackLabelAccessibility;
	}

	public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getAbfahrtName() {
		return abfahrtName;
	}

	public void setAbfahrtName(String abfahrtName) {
		this.abfahrtName = abfahrtName;
	}

	public String getAbfahrtTime() {
		return abfahrtTime;
	}

	public void setAbfahrtTime(String abfahrtTime) {
		this.abfahrtTime = abfahrtTime;
	}

	public GeoKoordinatenDto getAbfahrtKoordinaten() {
		return abfahrtKoordinaten;
	}

	public void setAbfahrtKoordinaten(GeoKoordinatenDto abfahrtKoordinaten) {
		this.abfahrtKoordinaten = abfahrtKoordinaten;
	}

	public String getAbfahrtDatum() {
		return abfahrtDatum;
	}

	public void setAbfahrtDatum(String abfahrtDatum) {
		this.abfahrtDatum = abfahrtDatum;
	}

	public String getAbfahrtGleis() {
		return abfahrtGleis;
	}

	public void setAbfahrtGleis(String abfahrtGleis) {
		this.abfahrtGleis = abfahrtGleis;
	}

	public AccessibilityDto getAbfahrtBarriereFreiheit() {
		return abfahrtBarriereFreiheit;
	}

	public void setAbfahrtBarriereFreiheit(AccessibilityDto abfahrtBarriereFreiheit) {
		this.abfahrtBarriereFreiheit = abfahrtBarriereFreiheit;
	}

	public TrainFormationDto getAbfahrtZugformation() {
		return abfahrtZugformation;
	}

	public void setAbfahrtZugformation(TrainFormationDto abfahrtZugformation) {
		this.abfahrtZugformation = abfahrtZugformation;
	}

	public String getAnkunftName() {
		return ankunftName;
	}

	public void setAnkunftName(String ankunftName) {
		this.ankunftName = ankunftName;
	}

	public String getAnkunftTime() {
		return ankunftTime;
	}

	public void setAnkunftTime(String ankunftTime) {
		this.ankunftTime = ankunftTime;
	}

	public GeoKoordinatenDto getAnkunftKoordinaten() {
		return ankunftKoordinaten;
	}

	public void setAnkunftKoordinaten(GeoKoordinatenDto ankunftKoordinaten) {
		this.ankunftKoordinaten = ankunftKoordinaten;
	}

	public String getAnkunftDatum() {
		return ankunftDatum;
	}

	public void setAnkunftDatum(String ankunftDatum) {
		this.ankunftDatum = ankunftDatum;
	}

	public String getAnkunftGleis() {
		return ankunftGleis;
	}

	public void setAnkunftGleis(String ankunftGleis) {
		this.ankunftGleis = ankunftGleis;
	}

	public AccessibilityDto getAnkunftBarriereFreiheit() {
		return ankunftBarriereFreiheit;
	}

	public void setAnkunftBarriereFreiheit(AccessibilityDto ankunftBarriereFreiheit) {
		this.ankunftBarriereFreiheit = ankunftBarriereFreiheit;
	}

	public TrainFormationDto getAnkunftZugformation() {
		return ankunftZugformation;
	}

	public void setAnkunftZugformation(TrainFormationDto ankunftZugformation) {
		this.ankunftZugformation = ankunftZugformation;
	}

	/**
	 * Returns the first of the two occupancy values. It is null if setBelegungErste was never
	 * called.
	 */
	public Belegung getBelegungErste() {
		return belegungErste;
	}

	public void setBelegungErste(Belegung belegungErste) {
		this.belegungErste = belegungErste;
	}

	public Belegung getBelegungZweite() {
		return belegungZweite;
	}

	public void setBelegungZweite(Belegung belegungZweite) {
		this.belegungZweite = belegungZweite;
	}

}
