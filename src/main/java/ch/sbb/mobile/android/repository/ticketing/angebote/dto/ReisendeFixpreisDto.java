/*
 * Carries the fields of a fixed-price request: departure date and time, a promo code, a travel
 * class and a TravelersDto, all as plain mutable fields without validation.
 * ReisendeFixpreisAktualisierenDto extends it, so fields added here also appear in that subclass.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class ReisendeFixpreisDto {

    /**
     * Date and time are kept as separate strings, and no format is checked here.
     */
    private String abdatum;
    private String abzeit;
    private String promoCode;

    private String travelClass;

    private TravelersDto travelers;

    public String getAbdatum() {
        return abdatum;
    }

    public String getAbzeit() {
        return abzeit;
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

    public void setAbdatum(String abdatum) {
        this.abdatum = abdatum;
    }

    public void setAbzeit(String abzeit) {
        this.abzeit = abzeit;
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
}
