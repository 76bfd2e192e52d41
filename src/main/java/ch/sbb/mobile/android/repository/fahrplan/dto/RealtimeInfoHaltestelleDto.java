/*
 * Holds real-time values as a plain, non-parcelable value object. It carries abfahrt and ankunft
 * time and date strings, delay strings each paired with an accessibility variant, seven nullable
 * flags, a cancellation message pair and one primitive flag. All state is set at once through the
 * constructor and can later be replaced field by field through setters. Nothing is derived or
 * validated.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public class RealtimeInfoHaltestelleDto {

    /**
     * Takes all 18 values by position, in the order the fields are declared. Neighbouring
     * parameters share a type (eight leading Strings, then seven Booleans), so swapping two
     * arguments compiles without error and stores values in the wrong fields.
     */
    public RealtimeInfoHaltestelleDto(
            String abfahrtIstZeit,
            String abfahrtIstDatum,
            String ankunftIstZeit,
            String ankunftIstDatum,
            String abfahrtDelay,
            String abfahrtDelayAccessibility,
            String ankunftDelay,
            String ankunftDelayAccessibility,
            Boolean platformChange,
            Boolean delayed,
            Boolean transportNewStops,
            Boolean transportPassageStops,
            Boolean alternativeStop,
            Boolean hasAlternativeStop,
            Boolean cancellation,
            String cancellationMsg,
            String cancellationMsgAccessibility,
            boolean undefinedDelay
    ) {

        this.abfahrtIstZeit = abfahrtIstZeit;
        this.abfahrtIstDatum = abfahrtIstDatum;
        this.ankunftIstZeit = ankunftIstZeit;
        this.ankunftIstDatum = ankunftIstDatum;
        this.abfahrtDelay = abfahrtDelay;
        this.abfahrtDelayAccessibility = abfahrtDelayAccessibility;
        this.ankunftDelay = ankunftDelay;
        this.ankunftDelayAccessibility = ankunftDelayAccessibility;
        this.platformChange = platformChange;
        this.delayed = delayed;
        this.transportNewStops = transportNewStops;
        this.transportPassageStops = transportPassageStops;
        this.alternativeStop = alternativeStop;
        this.hasAlternativeStop = hasAlternativeStop;
        this.cancellation = cancellation;
        this.cancellationMsg = cancellationMsg;
        this.cancellationMsgAccessibility = cancellationMsgAccessibility;
        this.undefinedDelay = undefinedDelay;

    }

    private String abfahrtIstZeit;
    private String abfahrtIstDatum;
    private String ankunftIstZeit;
    private String ankunftIstDatum;
    private String abfahrtDelay;
    /**
     * Each delay string has its own accessibility string. The two are stored separately, and
     * nothing keeps them in step when only one of the setters is called.
     */
    private String abfahrtDelayAccessibility;
    private String ankunftDelay;
    private String ankunftDelayAccessibility;
    /**
     * The seven flags from here through cancellation are boxed Booleans, so each can be null as
     * well as true or false. Callers must check for null before using one in a condition, because
     * unboxing null throws a NullPointerException.
     */
    private Boolean platformChange;
    private Boolean delayed;
    private Boolean transportNewStops;
    private Boolean transportPassageStops;
    private Boolean alternativeStop;
    private Boolean hasAlternativeStop;
    private Boolean cancellation;
    private String cancellationMsg;
    private String cancellationMsgAccessibility;
    /**
     * Unlike the other flags, this one is a primitive boolean, so it is never null and cannot be
     * left unknown.
     */
    private boolean undefinedDelay;

    /**
     * The getters return the stored strings as given, with no formatting or parsing of times,
     * dates or delays.
     */
    public String getAbfahrtDelay() {

        return abfahrtDelay;
    }

    public String getAbfahrtDelayAccessibility() {

        return abfahrtDelayAccessibility;
    }

    public String getAbfahrtIstDatum() {

        return abfahrtIstDatum;
    }

    public String getAbfahrtIstZeit() {

        return abfahrtIstZeit;
    }

    /**
     * alternativeStop and hasAlternativeStop are separate fields with their own getters and
     * setters; neither is derived from the other.
     */
    public Boolean getAlternativeStop() {

        return alternativeStop;
    }

    public String getAnkunftDelay() {

        return ankunftDelay;
    }

    public String getAnkunftDelayAccessibility() {

        return ankunftDelayAccessibility;
    }

    public String getAnkunftIstDatum() {

        return ankunftIstDatum;
    }

    public String getAnkunftIstZeit() {

        return ankunftIstZeit;
    }

    public Boolean getCancellation() {

        return cancellation;
    }

    public String getCancellationMsg() {

        return cancellationMsg;
    }

    public String getCancellationMsgAccessibility() {

        return cancellationMsgAccessibility;
    }

    public Boolean getDelayed() {

        return delayed;
    }

    public Boolean getHasAlternativeStop() {

        return hasAlternativeStop;
    }

    public Boolean getPlatformChange() {

        return platformChange;
    }

    public Boolean getTransportNewStops() {

        return transportNewStops;
    }

    public Boolean getTransportPassageStops() {

        return transportPassageStops;
    }

    public boolean isUndefinedDelay() {

        return undefinedDelay;
    }

    public void setAbfahrtDelay(String abfahrtDelay) {

        this.abfahrtDelay = abfahrtDelay;
    }

    public void setAbfahrtDelayAccessibility(String abfahrtDelayAccessibility) {

        this.abfahrtDelayAccessibility = abfahrtDelayAccessibility;
    }

    public void setAbfahrtIstDatum(String abfahrtIstDatum) {

        this.abfahrtIstDatum = abfahrtIstDatum;
    }

    public void setAbfahrtIstZeit(String abfahrtIstZeit) {

        this.abfahrtIstZeit = abfahrtIstZeit;
    }

    public void setAlternativeStop(Boolean alternativeStop) {

        this.alternativeStop = alternativeStop;
    }

    public void setAnkunftDelay(String ankunftDelay) {

        this.ankunftDelay = ankunftDelay;
    }

    public void setAnkunftDelayAccessibility(String ankunftDelayAccessibility) {

        this.ankunftDelayAccessibility = ankunftDelayAccessibility;
    }

    public void setAnkunftIstDatum(String ankunftIstDatum) {

        this.ankunftIstDatum = ankunftIstDatum;
    }

    public void setAnkunftIstZeit(String ankunftIstZeit) {

        this.ankunftIstZeit = ankunftIstZeit;
    }

    public void setCancellation(Boolean cancellation) {

        this.cancellation = cancellation;
    }

    public void setCancellationMsg(String cancellationMsg) {

        this.cancellationMsg = cancellationMsg;
    }

    /**
     * As with the delay pairs, cancellationMsg and its accessibility variant are set independently
     * of each other.
     */
    public void setCancellationMsgAccessibility(String cancellationMsgAccessibility) {

        this.cancellationMsgAccessibility = cancellationMsgAccessibility;
    }

    public void setDelayed(Boolean delayed) {

        this.delayed = delayed;
    }

    public void setHasAlternativeStop(Boolean hasAlternativeStop) {

        this.hasAlternativeStop = hasAlternativeStop;
    }

    public void setPlatformChange(Boolean platformChange) {

        this.platformChange = platformChange;
    }

    public void setTransportNewStops(Boolean transportNewStops) {

        this.transportNewStops = transportNewStops;
    }

    public void setTransportPassageStops(Boolean transportPassageStops) {

        this.transportPassageStops = transportPassageStops;
    }

    /**
     * This is the only flag setter that takes a primitive; every other flag setter accepts null
     * and stores it.
     */
    public void setUndefinedDelay(boolean undefinedDelay) {

        this.undefinedDelay = undefinedDelay;
    }

}
