/*
 * Holds real-time values as a plain, non-parcelable bean: abfahrt and ankunft time and date
 * strings, cancellation, detail and alternative message texts, an icon string and two nullable
 * flags. Every field starts null and is filled only through setters, and the getters return the
 * stored values unchanged.
 */
package ch.sbb.mobile.android.repository.fahrplan.dto;

public class RealtimeInfoVerbindungDto {

    private String abfahrtIstZeit;
    private String ankunftIstZeit;
    private String abfahrtIstDatum;
    private String ankunftIstDatum;
    private String cancellationMsg;
    private String detailMsg;
    private String alternativeMsg;
    private String icon;
    /**
     * Both flags are boxed Booleans that stay null until set. Check for null before using either
     * in a condition, since unboxing null throws.
     */
    private Boolean platformChange;
    /**
     * The field is named isAlternative, but its getter and setter use the name alternative, so
     * anything matching accessors to fields by name sees them differently.
     */
    private Boolean isAlternative;

    public String getAbfahrtIstDatum() {

        return abfahrtIstDatum;
    }

    public String getAbfahrtIstZeit() {

        return abfahrtIstZeit;
    }

    public Boolean getAlternative() {

        return isAlternative;
    }

    public String getAlternativeMsg() {

        return alternativeMsg;
    }

    public String getAnkunftIstDatum() {

        return ankunftIstDatum;
    }

    public String getAnkunftIstZeit() {

        return ankunftIstZeit;
    }

    public String getCancellationMsg() {

        return cancellationMsg;
    }

    public String getDetailMsg() {

        return detailMsg;
    }

    public String getIcon() {

        return icon;
    }

    public Boolean getPlatformChange() {

        return platformChange;
    }

    public void setAbfahrtIstDatum(String abfahrtIstDatum) {

        this.abfahrtIstDatum = abfahrtIstDatum;
    }

    public void setAbfahrtIstZeit(String abfahrtIstZeit) {

        this.abfahrtIstZeit = abfahrtIstZeit;
    }

    public void setAlternative(Boolean alternative) {

        isAlternative = alternative;
    }

    public void setAlternativeMsg(String alternativeMsg) {

        this.alternativeMsg = alternativeMsg;
    }

    public void setAnkunftIstDatum(String ankunftIstDatum) {

        this.ankunftIstDatum = ankunftIstDatum;
    }

    public void setAnkunftIstZeit(String ankunftIstZeit) {

        this.ankunftIstZeit = ankunftIstZeit;
    }

    public void setCancellationMsg(String cancellationMsg) {

        this.cancellationMsg = cancellationMsg;
    }

    public void setDetailMsg(String detailMsg) {

        this.detailMsg = detailMsg;
    }

    public void setIcon(String icon) {

        this.icon = icon;
    }

    public void setPlatformChange(Boolean platformChange) {

        this.platformChange = platformChange;
    }

}
