/*
 * Holds one section as display strings, accessibility texts, enums, nested models and two
 * service-attribute lists, all filled through setters and read through getters. Four LocalDateTime
 * values are derived lazily from the strings. The Soll getters always parse the time/date string
 * pairs. The Ist getters take their time and date from realtimeInfo when it is set, and otherwise
 * from the same scheduled strings. A derived value is cached once parsing succeeds, and the string
 * setters never clear it, so the strings and realtimeInfo should be set before the first getter
 * call. getDurationSollDateTime builds on the two Soll values, and the four track-label getters
 * turn null into an empty string.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import ch.sbb.mobile.android.repository.fahrplan.dto.Belegung;
import ch.sbb.mobile.android.repository.fahrplan.dto.PreviewType;
import ch.sbb.mobile.android.repository.fahrplan.dto.VerbindungType;
import ch.sbb.mobile.android.vnext.common.util.DateParser;
import ch.sbb.mobile.android.vnext.fahrplan.ServiceAttribute;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoUnit;

/**
 * Mutable holder with the implicit no-argument constructor, which the parcel reader uses to create
 * an empty instance before filling it through the setters.
 */
public class VerbindungSectionModel {

    private String ankunftDatum;
    private String departureTrackLabel;
    /**
     * Starts null, while resolvedTransportServiceAttributes starts as an empty list. The parcel
     * round trip keeps null and empty apart for both.
     */
    private List<String> transportServiceAttributes;
    private String actionUrl;
    /**
     * Chooses the source for both Ist getters. When set, its Ist time and date are used even if
     * they are null, with no fallback to the scheduled strings.
     */
    private RealtimeInfoSectionModel realtimeInfo;
    private VerbindungType type;
    private String abfahrtTime;
    private String ankunftName;
    private String transportHinweis;
    private String durationProzent;
    private String ankunftGleisAccessibilityText;
    private String formationUrl;
    private String ankunftTimeAccessibilityText;
    /**
     * Starts empty so a fresh instance returns a list. The setter still accepts null, and a parcel
     * holding -1 for this list restores null.
     */
    private List<ServiceAttribute> resolvedTransportServiceAttributes = new ArrayList<>();
    private GeoKoordinatenModel ankunftKoordinaten;
    private Belegung belegungZweite;
    private String durationAccessibility;
    private TrainFormationModel ankunftZugformation;
    private PreviewType previewType;
    private Belegung belegungErste;
    private AccessibilityModel ankunftBarriereFreiheit;
    private String arrivalTrackLabelAccessibility;
    private String ankunftTime;
    private GeoKoordinatenModel abfahrtKoordinaten;
    private String abfahrtTimeAccessibilityText;
    private String departureTrackLabelAccessibility;
    private String belegungErsteAccessibilityText;
    private String distance;
    private String abfahrtGleis;
    private String myStationUrl;
    private String abfahrtGleisAccessibilityText;
    private String abfahrtName;
    private AccessibilityModel abfahrtBarriereFreiheit;
    private String arrivalTrackLabel;
    private String belegungZweiteAccessibilityText;
    private String duration;
    private String abfahrtNameAccessibilityText;
    private String ankunftGleis;
    private String walkIcon;
    private TransportBezeichnungModel transportBezeichnung;
    private String walkBezeichnungAccessibility;
    private String duspNativeUrl;
    private String duspPreviewUrl;
    private String walkBezeichnung;
    private String abfahrtDatum;
    private String duspNativeStyleUrl;
    private String ankunftNameAccessibilityText;
    private TrainFormationModel abfahrtZugformation;
    private String duspUrl;
    /**
     * These four are caches marked transient, so serializers that honour the modifier skip them.
     * Null means the value is not yet derived or could not be derived.
     */
    private transient LocalDateTime abfahrtIstDateTime = null;
    private transient LocalDateTime ankunftIstDateTime = null;
    private transient LocalDateTime abfahrtSollDateTime = null;
    private transient LocalDateTime ankunftSollDateTime = null;

    public AccessibilityModel getAbfahrtBarriereFreiheit() {
        return abfahrtBarriereFreiheit;
    }

    public String getAbfahrtDatum() {
        return abfahrtDatum;
    }

    public String getAbfahrtGleis() {
        return abfahrtGleis;
    }

    public String getAbfahrtGleisAccessibilityText() {
        return abfahrtGleisAccessibilityText;
    }

    /**
     * Derives the value on the first call and caches it. With realtimeInfo null, a parsed
     * abfahrtTime of 10:05 and a parsed abfahrtDatum D give 10:05 on D. With realtimeInfo set, a
     * null Ist time or date from it leaves the result null.
     */
    public LocalDateTime getAbfahrtIstDateTime() {
        if (this.abfahrtIstDateTime == null) {

            // Without realtime data the scheduled departure is used
            String abfahrtIstZeit;
            String abfahrtDatum;
            if (realtimeInfo == null) {
                abfahrtIstZeit = this.abfahrtTime;
                abfahrtDatum = this.abfahrtDatum;
            } else {
                abfahrtIstZeit = realtimeInfo.getAbfahrtIstZeit();
                abfahrtDatum = realtimeInfo.getAbfahrtIstDatum();
            }

            // Missing strings are never handed to DateParser. When either string is absent or
            // either parse yields null, the field stays null, and the next call tries again.
            if (abfahrtDatum != null && abfahrtIstZeit != null) {
                LocalTime time = DateParser.parseTime(abfahrtIstZeit);
                LocalDate date = DateParser.parseDate(abfahrtDatum);

                if (date != null && time != null) {
                    // Once set, the value is not recomputed, so later changes to realtimeInfo or
                    // the strings go unseen until setAbfahrtIstDateTime replaces it.
                    this.abfahrtIstDateTime = time.atDate(date);
                }
            }
        }
        return this.abfahrtIstDateTime;
    }

    public GeoKoordinatenModel getAbfahrtKoordinaten() {
        return abfahrtKoordinaten;
    }

    public String getAbfahrtName() {
        return abfahrtName;
    }

    public String getAbfahrtNameAccessibilityText() {
        return abfahrtNameAccessibilityText;
    }

    /**
     * Always uses abfahrtTime and abfahrtDatum, whether or not realtimeInfo is set. Unlike the Ist
     * getters it passes them to DateParser without a null check, so null handling rests with
     * DateParser. The result is cached only when both parses succeed.
     */
    public LocalDateTime getAbfahrtSollDateTime() {
        if (this.abfahrtSollDateTime == null) {
            LocalTime time = DateParser.parseTime(abfahrtTime);
            LocalDate date = DateParser.parseDate(abfahrtDatum);
            if (date != null && time != null) {
                this.abfahrtSollDateTime = time.atDate(date);
            }
        }
        return this.abfahrtSollDateTime;
    }

    public String getAbfahrtTime() {
        return abfahrtTime;
    }

    public String getAbfahrtTimeAccessibilityText() {
        return abfahrtTimeAccessibilityText;
    }

    public TrainFormationModel getAbfahrtZugformation() {
        return abfahrtZugformation;
    }

    public String getActionUrl() {
        return actionUrl;
    }


    public AccessibilityModel getAnkunftBarriereFreiheit() {
        return ankunftBarriereFreiheit;
    }

    public String getAnkunftDatum() {
        return ankunftDatum;
    }

    public String getAnkunftGleis() {
        return ankunftGleis;
    }

    public String getAnkunftGleisAccessibilityText() {
        return ankunftGleisAccessibilityText;
    }

    /**
     * Same pattern as getAbfahrtIstDateTime, applied to the arrival strings and to realtimeInfo's
     * arrival fields.
     */
    public LocalDateTime getAnkunftIstDateTime() {
        if (this.ankunftIstDateTime == null) {

            // Without realtime data the scheduled arrival is used
            String ankunftIstZeit;
            String ankunftDatum;

            if (realtimeInfo == null) {
                ankunftIstZeit = this.ankunftTime;
                ankunftDatum = this.ankunftDatum;
            } else {
                ankunftIstZeit = realtimeInfo.getAnkunftIstZeit();
                ankunftDatum = realtimeInfo.getAnkunftIstDatum();
            }

            // Both strings must be present before parsing. If either is missing, null is returned,
            // and the next call retries.
            if (ankunftDatum != null && ankunftIstZeit != null) {
                LocalTime time = DateParser.parseTime(ankunftIstZeit);
                LocalDate date = DateParser.parseDate(ankunftDatum);

                if (date != null && time != null) {
                    this.ankunftIstDateTime = time.atDate(date);
                }
            }
        }
        return this.ankunftIstDateTime;
    }

    public GeoKoordinatenModel getAnkunftKoordinaten() {
        return ankunftKoordinaten;
    }

    public String getAnkunftName() {
        return ankunftName;
    }

    public String getAnkunftNameAccessibilityText() {
        return ankunftNameAccessibilityText;
    }

    /**
     * Parses ankunftTime and ankunftDatum on the first successful call and caches the result.
     * realtimeInfo plays no part here.
     */
    public LocalDateTime getAnkunftSollDateTime() {
        if (this.ankunftSollDateTime == null) {
            LocalTime time = DateParser.parseTime(ankunftTime);
            LocalDate date = DateParser.parseDate(ankunftDatum);
            if (date != null && time != null) {
                this.ankunftSollDateTime = time.atDate(date);
            }
        }
        return ankunftSollDateTime;
    }

    public String getAnkunftTime() {
        return ankunftTime;
    }

    public String getAnkunftTimeAccessibilityText() {
        return ankunftTimeAccessibilityText;
    }

    public TrainFormationModel getAnkunftZugformation() {
        return ankunftZugformation;
    }

    public String getArrivalTrackLabel() {
        // Maps null to "", so callers always get a non-null string. The departure label getters
        // and the accessibility label getters do the same.
        return arrivalTrackLabel == null ? "" : arrivalTrackLabel;
    }

    public String getArrivalTrackLabelAccessibility() {
        return arrivalTrackLabelAccessibility == null ? "" : arrivalTrackLabelAccessibility;
    }

    public Belegung getBelegungErste() {
        return belegungErste;
    }

    public String getBelegungErsteAccessibilityText() {
        return belegungErsteAccessibilityText;
    }

    public Belegung getBelegungZweite() {
        return belegungZweite;
    }

    public String getBelegungZweiteAccessibilityText() {
        return belegungZweiteAccessibilityText;
    }

    public String getDepartureTrackLabel() {
        return departureTrackLabel == null ? "" : departureTrackLabel;
    }

    public String getDepartureTrackLabelAccessibility() {
        return departureTrackLabelAccessibility == null ? "" : departureTrackLabelAccessibility;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getDurationAccessibility() {
        return durationAccessibility;
    }

    public String getDurationProzent() {
        return durationProzent;
    }


    /**
     * Returns the minutes between the two Soll date-times, so both getters must return non-null
     * values. Example: 10:05 to 11:20 on the same date gives 75. Math.abs makes the argument order
     * irrelevant, so an arrival earlier than the departure still yields a positive count.
     */
    public long getDurationSollDateTime() {

        // Only scheduled values are used, so realtime data never changes this duration.
        LocalDateTime eventuallyUpdatedTime = getAbfahrtSollDateTime();
        return Math.abs(ChronoUnit.MINUTES.between(eventuallyUpdatedTime, getAnkunftSollDateTime()));
    }

    public String getDuspNativeStyleUrl() {
        return duspNativeStyleUrl;
    }

    public String getDuspNativeUrl() {
        return duspNativeUrl;
    }

    public String getDuspPreviewUrl() {
        return duspPreviewUrl;
    }

    public String getDuspUrl() {
        return duspUrl;
    }

    public String getFormationUrl() {
        return formationUrl;
    }


    public String getMyStationUrl() {
        return myStationUrl;
    }

    public PreviewType getPreviewType() {
        return previewType;
    }

    public RealtimeInfoSectionModel getRealtimeInfo() {
        return realtimeInfo;
    }

    public List<ServiceAttribute> getResolvedTransportServiceAttributes() {
        // Returns the field itself rather than a copy, so changes made through it alter the model.
        // It may be null after setResolvedTransportServiceAttributes(null).
        return resolvedTransportServiceAttributes;
    }

    public TransportBezeichnungModel getTransportBezeichnung() {
        return transportBezeichnung;
    }

    public String getTransportHinweis() {
        return transportHinweis;
    }

    public List<String> getTransportServiceAttributes() {
        return transportServiceAttributes;
    }


    public VerbindungType getType() {
        return type;
    }

    public String getWalkBezeichnung() {
        return walkBezeichnung;
    }

    public String getWalkBezeichnungAccessibility() {
        return walkBezeichnungAccessibility;
    }

    public String getWalkIcon() {
        return walkIcon;
    }

    public void setAbfahrtBarriereFreiheit(AccessibilityModel abfahrtBarriereFreiheit) {
        this.abfahrtBarriereFreiheit = abfahrtBarriereFreiheit;
    }

    public void setAbfahrtDatum(String abfahrtDatum) {
        this.abfahrtDatum = abfahrtDatum;
    }

    public void setAbfahrtGleis(String abfahrtGleis) {
        this.abfahrtGleis = abfahrtGleis;
    }

    public void setAbfahrtGleisAccessibilityText(String abfahrtGleisAccessibilityText) {
        this.abfahrtGleisAccessibilityText = abfahrtGleisAccessibilityText;
    }

    /**
     * Sets the cached value directly and bypasses parsing; the parcel reader relies on this.
     * Passing null makes the next getter call derive the value again.
     */
    public void setAbfahrtIstDateTime(LocalDateTime abfahrtIstDateTime) {
        this.abfahrtIstDateTime = abfahrtIstDateTime;
    }

    public void setAbfahrtKoordinaten(GeoKoordinatenModel abfahrtKoordinaten) {
        this.abfahrtKoordinaten = abfahrtKoordinaten;
    }

    public void setAbfahrtName(String abfahrtName) {
        this.abfahrtName = abfahrtName;
    }

    public void setAbfahrtNameAccessibilityText(String abfahrtNameAccessibilityText) {
        this.abfahrtNameAccessibilityText = abfahrtNameAccessibilityText;
    }

    public void setAbfahrtSollDateTime(LocalDateTime abfahrtSollDateTime) {
        this.abfahrtSollDateTime = abfahrtSollDateTime;
    }

    /**
     * Does not reset abfahrtSollDateTime or abfahrtIstDateTime, so a value already derived stays
     * in force.
     */
    public void setAbfahrtTime(String abfahrtTime) {
        this.abfahrtTime = abfahrtTime;
    }

    public void setAbfahrtTimeAccessibilityText(String abfahrtTimeAccessibilityText) {
        this.abfahrtTimeAccessibilityText = abfahrtTimeAccessibilityText;
    }

    public void setAbfahrtZugformation(TrainFormationModel abfahrtZugformation) {
        this.abfahrtZugformation = abfahrtZugformation;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setAnkunftBarriereFreiheit(AccessibilityModel ankunftBarriereFreiheit) {
        this.ankunftBarriereFreiheit = ankunftBarriereFreiheit;
    }

    public void setAnkunftDatum(String ankunftDatum) {
        this.ankunftDatum = ankunftDatum;
    }

    public void setAnkunftGleis(String ankunftGleis) {
        this.ankunftGleis = ankunftGleis;
    }

    public void setAnkunftGleisAccessibilityText(String ankunftGleisAccessibilityText) {
        this.ankunftGleisAccessibilityText = ankunftGleisAccessibilityText;
    }

    /**
     * Overrides the derived arrival value. After null, the getter recomputes it from realtimeInfo
     * or the strings.
     */
    public void setAnkunftIstDateTime(LocalDateTime ankunftIstDateTime) {
        this.ankunftIstDateTime = ankunftIstDateTime;
    }

    public void setAnkunftKoordinaten(GeoKoordinatenModel ankunftKoordinaten) {
        this.ankunftKoordinaten = ankunftKoordinaten;
    }

    public void setAnkunftName(String ankunftName) {
        this.ankunftName = ankunftName;
    }

    public void setAnkunftNameAccessibilityText(String ankunftNameAccessibilityText) {
        this.ankunftNameAccessibilityText = ankunftNameAccessibilityText;
    }

    public void setAnkunftSollDateTime(LocalDateTime ankunftSollDateTime) {
        this.ankunftSollDateTime = ankunftSollDateTime;
    }

    /**
     * Like setAbfahrtTime, this leaves any cached arrival date-time untouched.
     */
    public void setAnkunftTime(String ankunftTime) {
        this.ankunftTime = ankunftTime;
    }

    public void setAnkunftTimeAccessibilityText(String ankunftTimeAccessibilityText) {
        this.ankunftTimeAccessibilityText = ankunftTimeAccessibilityText;
    }

    public void setAnkunftZugformation(TrainFormationModel ankunftZugformation) {
        this.ankunftZugformation = ankunftZugformation;
    }

    /**
     * Stores null as given; only the getter maps it to "".
     */
    public void setArrivalTrackLabel(String arrivalTrackLabel) {
        this.arrivalTrackLabel = arrivalTrackLabel;
    }

    public void setArrivalTrackLabelAccessibility(String arrivalTrackLabelAccessibility) {
        this.arrivalTrackLabelAccessibility = arrivalTrackLabelAccessibility;
    }

    public void setBelegungErste(Belegung belegungErste) {
        this.belegungErste = belegungErste;
    }

    public void setBelegungErsteAccessibilityText(String belegungErsteAccessibilityText) {
        this.belegungErsteAccessibilityText = belegungErsteAccessibilityText;
    }

    public void setBelegungZweite(Belegung belegungZweite) {
        this.belegungZweite = belegungZweite;
    }

    public void setBelegungZweiteAccessibilityText(String belegungZweiteAccessibilityText) {
        this.belegungZweiteAccessibilityText = belegungZweiteAccessibilityText;
    }

    public void setDepartureTrackLabel(String departureTrackLabel) {
        this.departureTrackLabel = departureTrackLabel;
    }

    public void setDepartureTrackLabelAccessibility(String departureTrackLabelAccessibility) {
        this.departureTrackLabelAccessibility = departureTrackLabelAccessibility;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationAccessibility(String durationAccessibility) {
        this.durationAccessibility = durationAccessibility;
    }

    public void setDurationProzent(String durationProzent) {
        this.durationProzent = durationProzent;
    }

    public void setDuspNativeStyleUrl(String duspNativeStyleUrl) {
        this.duspNativeStyleUrl = duspNativeStyleUrl;
    }

    public void setDuspNativeUrl(String duspNativeUrl) {
        this.duspNativeUrl = duspNativeUrl;
    }

    public void setDuspPreviewUrl(String duspPreviewUrl) {
        this.duspPreviewUrl = duspPreviewUrl;
    }

    public void setDuspUrl(String duspUrl) {
        this.duspUrl = duspUrl;
    }

    public void setFormationUrl(String formationUrl) {
        this.formationUrl = formationUrl;
    }

    public void setMyStationUrl(String myStationUrl) {
        this.myStationUrl = myStationUrl;
    }

    public void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }

    /**
     * Replacing realtimeInfo after an Ist getter has cached a value does not change that cached
     * value.
     */
    public void setRealtimeInfo(RealtimeInfoSectionModel realtimeInfo) {
        this.realtimeInfo = realtimeInfo;
    }

    /**
     * Null is accepted and replaces the initial empty list.
     */
    public void setResolvedTransportServiceAttributes(List<ServiceAttribute> resolvedTransportServiceAttributes) {
        this.resolvedTransportServiceAttributes = resolvedTransportServiceAttributes;
    }

    public void setTransportBezeichnung(TransportBezeichnungModel transportBezeichnung) {
        this.transportBezeichnung = transportBezeichnung;
    }

    public void setTransportHinweis(String transportHinweis) {
        this.transportHinweis = transportHinweis;
    }

    /**
     * Stores the list reference as passed, so later changes to that list show through
     * getTransportServiceAttributes.
     */
    public void setTransportServiceAttributes(List<String> transportServiceAttributes) {
        this.transportServiceAttributes = transportServiceAttributes;
    }

    public void setType(VerbindungType type) {
        this.type = type;
    }

    public void setWalkBezeichnung(String walkBezeichnung) {
        this.walkBezeichnung = walkBezeichnung;
    }

    public void setWalkBezeichnungAccessibility(String walkBezeichnungAccessibility) {
        this.walkBezeichnungAccessibility = walkBezeichnungAccessibility;
    }

    public void setWalkIcon(String walkIcon) {
        this.walkIcon = walkIcon;
    }

}
