/*
 * Holds the inputs of a connection-based offer request: two Boolean filters for savings offers, a
 * promo code, a travel class, the travelers and a VerbindungReferenzDto. Both filters start as
 * Boolean.FALSE, so their getters return false on a new instance. The setters accept null, after
 * which the getters return null.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class ReisendeVerbindungDto {
    /**
     * keineSparAngebote and nurSparAngebote are separate flags, and nothing in this class stops
     * both from being true at once.
     */
    private Boolean keineSparAngebote = Boolean.FALSE;
    private Boolean nurSparAngebote = Boolean.FALSE;
    private String promoCode;
    private String travelClass;
    private TravelersDto travelers;
    private VerbindungReferenzDto verbindung;

    public Boolean getKeineSparAngebote() {
        return keineSparAngebote;
    }

    public Boolean getNurSparAngebote() {
        return nurSparAngebote;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getTravelClass() {
        return travelClass;
    }

    public TravelersDto getTravelers() {
        return travelers;
    }

    public VerbindungReferenzDto getVerbindung() {
        return verbindung;
    }

    public void setKeineSparAngebote(Boolean keineSparAngebote) {
        this.keineSparAngebote = keineSparAngebote;
    }

    public void setNurSparAngebote(Boolean nurSparAngebote) {
        this.nurSparAngebote = nurSparAngebote;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setTravelClass(String travelClass) {
        this.travelClass = travelClass;
    }

    public void setTravelers(TravelersDto travelers) {
        this.travelers = travelers;
    }

    public void setVerbindung(VerbindungReferenzDto verbindung) {
        this.verbindung = verbindung;
    }
}
