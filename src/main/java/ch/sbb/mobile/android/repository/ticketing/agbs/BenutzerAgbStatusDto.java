/*
 * Mutable status of a user's terms, with three Boolean flags and the AgbDto they refer to, each
 * read and written through plain getters and setters.
 */
package ch.sbb.mobile.android.repository.ticketing.agbs;

public class BenutzerAgbStatusDto {
    /**
     * Boolean wrappers rather than primitives, so an unset flag is null; unboxing a null into
     * boolean throws NullPointerException, so callers must check for null first.
     */
    private Boolean agbAufGeraetAktualisieren;
    private Boolean agbZustimmenErsteMal;
    private Boolean benutzerMussAgbZustimmen;
    /**
     * Stays null until setAgb is called.
     */
    private AgbDto agb;

    public AgbDto getAgb() {
        return agb;
    }

    public Boolean getAgbAufGeraetAktualisieren() {
        return agbAufGeraetAktualisieren;
    }

    public Boolean getAgbZustimmenErsteMal() {
        return agbZustimmenErsteMal;
    }

    public Boolean getBenutzerMussAgbZustimmen() {
        return benutzerMussAgbZustimmen;
    }

    public void setAgb(AgbDto agb) {
        this.agb = agb;
    }

    public void setAgbAufGeraetAktualisieren(Boolean agbAufGeraetAktualisieren) {
        this.agbAufGeraetAktualisieren = agbAufGeraetAktualisieren;
    }

    public void setAgbZustimmenErsteMal(Boolean agbZustimmenErsteMal) {
        this.agbZustimmenErsteMal = agbZustimmenErsteMal;
    }

    public void setBenutzerMussAgbZustimmen(Boolean benutzerMussAgbZustimmen) {
        this.benutzerMussAgbZustimmen = benutzerMussAgbZustimmen;
    }

}
