/*
 * Copies string values from a map of query parameters into one field per key. Only
 * zahlungsMittelSbbId is converted, to a Long. The zahlungsmittel field is not read from the map
 * and must be set separately. Outside the constructor, only sign2, splitModeUppTransactionId and
 * zahlungsmittel have accessors.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.Map;

public class ZahlungsmittelAuthorisationDatatransAntwortDto {
    /**
     * Not filled by the constructor; it stays null until setZahlungsmittel is called.
     */
    private ZahlungsmittelDto zahlungsmittel;
    private String splitModeUppTransactionId;

    private String aliasCC;
    private String amount;
    private String currency;
    private String expm;
    private String expy;
    private String maskedCC;
    private String merchantId;
    private String pmethod;
    private String refno;
    private String sign;
    private String sign2;
    private String status;

    private String testOnly;
    private String uppTransactionId;
    private String useAlias;
    private Long zahlungsMittelSbbId;

    /**
     * Each field takes the value stored under its own name as key, and an absent key leaves the
     * field null. The map itself must not be null, or the first get call throws.
     */
    public ZahlungsmittelAuthorisationDatatransAntwortDto(Map<String,String> querryMap){
        this.splitModeUppTransactionId = querryMap.get("splitModeUppTransactionId");
        this.aliasCC = querryMap.get("aliasCC");
        this.amount = querryMap.get("amount");
        this.currency = querryMap.get("currency");
        this.expm = querryMap.get("expm");
        this.expy = querryMap.get("expy");
        this.maskedCC = querryMap.get("maskedCC");
        this.merchantId = querryMap.get("merchantId");
        this.pmethod = querryMap.get("pmethod");
        this.refno = querryMap.get("refno");
        this.sign = querryMap.get("sign");
        this.sign2 = querryMap.get("sign2");
        this.status = querryMap.get("status");
        this.testOnly = querryMap.get("testOnly");
        this.uppTransactionId = querryMap.get("uppTransactionId");
        this.useAlias = querryMap.get("useAlias");
        // The key is checked with containsKey before parsing. "42" gives 42L, and an absent key
        // gives null. A present but non-numeric or null value makes Long.parseLong throw
        // NumberFormatException, which aborts the constructor.
        this.zahlungsMittelSbbId = querryMap.containsKey("zahlungsMittelSbbId") ? Long.parseLong(querryMap.get("zahlungsMittelSbbId")) : null;
    }

    public String getSign2() {
        return sign2;
    }

    public String getSplitModeUppTransactionId() {
        return splitModeUppTransactionId;
    }

    public ZahlungsmittelDto getZahlungsmittel() {
        return zahlungsmittel;
    }

    public void setSign2(String sign2) {
        this.sign2 = sign2;
    }

    public void setSplitModeUppTransactionId(String splitModeUppTransactionId) {
        this.splitModeUppTransactionId = splitModeUppTransactionId;
    }

    public void setZahlungsmittel(ZahlungsmittelDto zahlungsmittel) {
        this.zahlungsmittel = zahlungsmittel;
    }
}
