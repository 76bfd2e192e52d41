/*
 * Mutable bean for a departure, holding unparsed time strings, status flags, the platform, the
 * origin stop and nested formation and train-run objects. Getters return fields exactly as stored,
 * with no defaults or lazy creation, so any of them can be null. Every flag is a Boolean rather
 * than a boolean, so an absent value stays null. Using such a flag directly in a condition unboxes
 * it and throws NullPointerException when it is null. Boolean.TRUE.equals(flag) treats null as
 * false.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public class DepartureDto {
    /**
     * Times stay as the strings received; any parsing or formatting is left to the caller.
     */
    private String abfahrt;
    private String abfahrtAktuell;
    /**
     * Stored and exposed separately from hasAlternativeStop; nothing in this class keeps the two
     * consistent.
     */
    private Boolean alternativeStop;
    private String ankunft;
    private String ankunftAktuell;
    private Boolean cancellation;
    private Boolean delayed;
    private String gleis;
    private Boolean hasAlternativeStop;
    private Boolean platformChange;
    private String richtung;
    private Boolean transportNewStops;
    private Boolean transportPassageStops;
    /**
     * Nested objects are kept by reference: setters store them and getters return them without
     * copying, so a change made through one holder is seen by all.
     */
    private StandortDto vonHaltestelle;
    private TrainFormationDto zugformation;
    /**
     * Unlike this class, FahrtInformationenDto creates empty lists on demand in several of its
     * getters.
     */
    private FahrtInformationenDto zuglauf;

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

    /**
     * Returns the wrapper as stored, so null means the value was never set.
     */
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

    public StandortDto getVonHaltestelle() {
        return vonHaltestelle;
    }

    public TrainFormationDto getZugformation() {
        return zugformation;
    }

    public FahrtInformationenDto getZuglauf() {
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

    public void setTransportNewStops(Boolean transportNewStops) {
        this.transportNewStops = transportNewStops;
    }

    public void setTransportPassageStops(Boolean transportPassageStops) {
        this.transportPassageStops = transportPassageStops;
    }

    public void setVonHaltestelle(StandortDto vonHaltestelle) {
        this.vonHaltestelle = vonHaltestelle;
    }

    public void setZugformation(TrainFormationDto zugformation) {
        this.zugformation = zugformation;
    }

    public void setZuglauf(FahrtInformationenDto zuglauf) {
        this.zuglauf = zuglauf;
    }

}
