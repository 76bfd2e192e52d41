/*
 * Holds a promo code together with an abfahrtSollDateTime as a mutable pair. The constructor
 * stores both exactly as given, and the setters replace them one at a time.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.promocode;

import org.threeten.bp.LocalDateTime;

public class PromocodeViewModel {

    private String mPromoCode;
    private LocalDateTime mAbfahrtSollDateTime;

    public PromocodeViewModel(String promocode, LocalDateTime abfahrtSoll) {
        mPromoCode = promocode;
        mAbfahrtSollDateTime = abfahrtSoll;
    }

    public LocalDateTime getAbfahrtSollDateTime() {
        return mAbfahrtSollDateTime;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setAbfahrtSollDateTime(LocalDateTime abfahrtSollDateTime) {
        mAbfahrtSollDateTime = abfahrtSollDateTime;
    }

    /**
     * Trims surrounding whitespace, so " ABC12 " is stored as "ABC12". A null code is kept as null
     * rather than having trim called on it.
     */
    public void setPromoCode(String promoCode) {
        this.mPromoCode = promoCode != null ? promoCode.trim() : null;
    }
}
