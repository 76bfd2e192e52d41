/*
 * Holds one promotion offer as plain mutable state: two text lines, a promo code with its text,
 * and three BigDecimal amounts. Each field has its own getter and setter, with no checks,
 * conversion or defaults.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import java.math.BigDecimal;

/**
 * Repräsentiert verfügbare Promotion-Angebote aus der Angebotsantwort.
 */
public class AngebotPromotionDto {

    private String mainLine;
    /**
     * The amounts are BigDecimal, so compare them with compareTo when scales may differ: 10.0 and
     * 10.00 are equal by compareTo but not by equals.
     */
    private BigDecimal preis;
    /**
     * Nothing here derives or checks the relation between preis, preisErmaessigt and
     * promoErmaessigung; each holds exactly what its setter was given.
     */
    private BigDecimal preisErmaessigt;
    private String promoCode;
    private BigDecimal promoErmaessigung;
    private String promoText;
    private String subLine;

    public String getMainLine() {
        return mainLine;
    }

    public BigDecimal getPreis() {
        return preis;
    }

    public BigDecimal getPreisErmaessigt() {
        return preisErmaessigt;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public BigDecimal getPromoErmaessigung() {
        return promoErmaessigung;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getSubLine() {
        return subLine;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setPreis(BigDecimal preis) {
        this.preis = preis;
    }

    public void setPreisErmaessigt(BigDecimal preisErmaessigt) {
        this.preisErmaessigt = preisErmaessigt;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoErmaessigung(BigDecimal promoErmaessigung) {
        this.promoErmaessigung = promoErmaessigung;
    }

    public void setPromoText(String promoText) {
        this.promoText = promoText;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }
}
