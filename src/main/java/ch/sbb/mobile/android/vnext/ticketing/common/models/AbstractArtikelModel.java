/*
 * Base model carrying an ArtikelType that is fixed once, at construction.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

public class AbstractArtikelModel {
    public enum ArtikelType{
        GRUPPE,
        VARIANTE,
        ANGEBOT
    }

    private final ArtikelType type;

    public ArtikelType getType() {
        return type;
    }

    /**
     * The no-argument form defaults the type to GRUPPE.
     */
    public AbstractArtikelModel() {
        this(ArtikelType.GRUPPE);
    }

    public AbstractArtikelModel(ArtikelType type) {
        this.type = type;
    }
}
