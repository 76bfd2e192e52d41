/*
 * Bundles checkout settings: three boolean switches, a demo HTML string, a maximum price kept as
 * text and two account URLs. Each field has a getter and setter, and nothing here checks one field
 * against another.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

public class CheckoutLimitsDto {

    private boolean demomodeCheckout;

    /**
     * The explicit false matches Java's default for boolean; both purchase switches stay off until
     * a setter turns them on.
     */
    private boolean allowKaufOhneLogin = false;
    private boolean allowKaufOhne3DSecure = false;

    private String demo3DSecureHtml;
    /**
     * The limit is stored as a String, not a number, so callers must parse it before comparing
     * prices, for example with new BigDecimal("50.00"), and handle null or unparsable text
     * themselves.
     */
    private String kaufOhneLoginMaxPreisInCHF;

    private String accountZahlungsmittelUrl;
    private String accountBenutzerDatenUrl;

    public String getAccountBenutzerDatenUrl() {
        return accountBenutzerDatenUrl;
    }

    public String getAccountZahlungsmittelUrl() {
        return accountZahlungsmittelUrl;
    }

    public String getDemo3DSecureHtml() {
        return demo3DSecureHtml;
    }

    public String getKaufOhneLoginMaxPreisInCHF() {
        return kaufOhneLoginMaxPreisInCHF;
    }

    public boolean isAllowKaufOhne3DSecure() {
        return allowKaufOhne3DSecure;
    }

    public boolean isAllowKaufOhneLogin() {
        return allowKaufOhneLogin;
    }

    public boolean isDemomodeCheckout() {
        return demomodeCheckout;
    }

    public void setAccountBenutzerDatenUrl(String accountBenutzerDatenUrl) {
        this.accountBenutzerDatenUrl = accountBenutzerDatenUrl;
    }

    public void setAccountZahlungsmittelUrl(String accountZahlungsmittelUrl) {
        this.accountZahlungsmittelUrl = accountZahlungsmittelUrl;
    }

    public void setAllowKaufOhne3DSecure(boolean allowKaufOhne3DSecure) {
        this.allowKaufOhne3DSecure = allowKaufOhne3DSecure;
    }

    public void setAllowKaufOhneLogin(boolean allowKaufOhneLogin) {
        this.allowKaufOhneLogin = allowKaufOhneLogin;
    }

    public void setDemo3DSecureHtml(String demo3DSecureHtml) {
        this.demo3DSecureHtml = demo3DSecureHtml;
    }

    public void setDemomodeCheckout(boolean demomodeCheckout) {
        this.demomodeCheckout = demomodeCheckout;
    }

    public void setKaufOhneLoginMaxPreisInCHF(String kaufOhneLoginMaxPreisInCHF) {
        this.kaufOhneLoginMaxPreisInCHF = kaufOhneLoginMaxPreisInCHF;
    }
}
