/*
 * Holds one product offered at a stop, with an article number, a fahrart string and a description,
 * as Serializable state. This lets it be written with Java serialization, for example inside
 * HaltestelleVerbundInfoDto.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.io.Serializable;

public class HaltestelleProductDto implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored forms readable across builds while the fields stay
     * compatible; change it only if the fields change incompatibly.
     */
    private static final long serialVersionUID = -4593542101881784844L;

    /**
     * A boxed Long, so the article number can be null; unboxing it without a check throws a
     * NullPointerException.
     */
    private Long artikelNr;
    private String fahrart;
    private String productBeschreibung;

    public Long getArtikelNr() {
        return artikelNr;
    }

    public String getFahrart() {
        return fahrart;
    }

    public String getProductBeschreibung() {
        return productBeschreibung;
    }

    public void setArtikelNr(Long artikelNr) {
        this.artikelNr = artikelNr;
    }

    public void setFahrart(String fahrart) {
        this.fahrart = fahrart;
    }

    public void setProductBeschreibung(String productBeschreibung) {
        this.productBeschreibung = productBeschreibung;
    }
}
