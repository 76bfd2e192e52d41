/*
 * Holds one departure as plain mutable fields: several time strings, the destination text
 * (richtung), the platform (gleis), the origin StandortModel, the zuglauf run and a set of
 * realtime flags. Instances are built from a DepartureDto through from, or from a Parcel by the
 * wrapper, which uses the no-argument constructor and then the setters.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import ch.sbb.mobile.android.repository.common.JsonConverter;
import ch.sbb.mobile.android.repository.fahrplan.dto.DepartureDto;
import ch.sbb.mobile.android.vnext.fahrplan.models.StandortModel;

public class DepartureModel {

    /**
     * The flags are Boolean objects, so each can be null as well as true or false. The row view
     * and the parcel wrapper both keep null distinct from true.
     */
    private Boolean transportNewStops;
    private String richtung;
    private Boolean alternativeStop;
    private String ankunft;
    private String ankunftAktuell;
    private Boolean delayed;
    private String abfahrt;
    private Boolean transportPassageStops;
    /**
     * NorviRioRow reads the transport name and icon from this object whenever it shows or
     * describes a departure.
     */
    private LimitedFahrtInformationenModel zuglauf;
    private String abfahrtAktuell;
    private Boolean cancellation;
    private String gleis;
    private Boolean hasAlternativeStop;
    private Boolean platformChange;
    private StandortModel vonHaltestelle;


    /**
     * Converts the DTO by writing it to JSON with the shared Gson instance and parsing that JSON
     * back as a DepartureModel, so fields are matched by their JSON names. A DTO field with no
     * same-named field here is dropped, and a field here with no counterpart in the DTO stays
     * null.
     */
    public static DepartureModel from(DepartureDto departureDto) {
        return JsonConverter.GSON.fromJson(JsonConverter.GSON.toJson(departureDto),  DepartureModel.class);
    }

    public String getAbfahrt() {
        return abfahrt;
    }

    public String getAbfahrtAktuell() {
        return abfahrtAktuell;
    }

    public Boolean getAlternativeStop() {
        return alternativeStop;
    }

    public String getAnkunft() {
        return ankunft;
    }

    public String getAnkunftAktuell() {
        return ankunftAktuell;
    }

    public Boolean getCancellation() {
        return cancellation;
    }

    public Boolean getDelayed() {
        return delayed;
    }

    public String getGleis() {
        return gleis;
    }

    public Boolean getHasAlternativeStop() {
        return hasAlternativeStop;
    }

    public Boolean getPlatformChange() {
        return platformChange;
    }

    public String getRichtung() {
        return richtung;
    }

    public Boolean getTransportNewStops() {
        return transportNewStops;
    }

    public Boolean getTransportPassageStops() {
        return transportPassageStops;
    }

    public StandortModel getVonHaltestelle() {
        return vonHaltestelle;
    }

    public LimitedFahrtInformationenModel getZuglauf() {
        return zuglauf;
    }

    public void setAbfahrt(String abfahrt) {
        this.abfahrt = abfahrt;
    }

    public void setAbfahrtAktuell(String abfahrtAktuell) {
        this.abfahrtAktuell = abfahrtAktuell;
    }

    public void setAlternativeStop(Boolean alternativeStop) {
        this.alternativeStop = alternativeStop;
    }

    public void setAnkunft(String ankunft) {
        this.ankunft = ankunft;
    }

    public void setAnkunftAktuell(String ankunftAktuell) {
        this.ankunftAktuell = ankunftAktuell;
    }

    public void setCancellation(Boolean cancellation) {
        this.cancellation = cancellation;
    }

    public void setDelayed(Boolean delayed) {
        this.delayed = delayed;
    }

    public void setGleis(String gleis) {
        this.gleis = gleis;
    }

    public void setHasAlternativeStop(Boolean hasAlternativeStop) {
        this.hasAlternativeStop = hasAlternativeStop;
    }

    public void setPlatformChange(Boolean platformChange) {
        this.platformChange = platformChange;
    }

    public void setRichtung(String richtung) {
        this.richtung = richtung;
    }

    public void setTransportNewStops(Boolean transportNewStop) {
        this.transportNewStops = transportNewStop;
    }

    public void setTransportPassageStops(Boolean transportPassageStop) {
        this.transportPassageStops = transportPassageStop;
    }

    public void setVonHaltestelle(StandortModel vonHaltestelle) {
        this.vonHaltestelle = vonHaltestelle;
    }

    public void setZuglauf(LimitedFahrtInformationenModel zuglauf) {
        this.zuglauf = zuglauf;
    }
}
