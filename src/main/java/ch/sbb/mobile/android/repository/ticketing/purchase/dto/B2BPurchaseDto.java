/*
 * Carries the business-purchase details of an order: a cost center id, an invoice office id and
 * two reference strings. It is a plain bean without checks, so any field may be null.
 * VerbindungTicketKaufDto takes one through setB2bPurchaseDetails.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

public class B2BPurchaseDto {
    private String costCenterId;
    private String invoiceOfficeId;
    private String reference1;
    private String reference2;

    public String getCostCenterId() {
        return costCenterId;
    }

    public String getInvoiceOfficeId() {
        return invoiceOfficeId;
    }

    public String getReference1() {
        return reference1;
    }

    public String getReference2() {
        return reference2;
    }

    public void setCostCenterId(String costCenterId) {
        this.costCenterId = costCenterId;
    }

    public void setInvoiceOfficeId(String invoiceOfficeId) {
        this.invoiceOfficeId = invoiceOfficeId;
    }

    public void setReference1(String reference1) {
        this.reference1 = reference1;
    }

    public void setReference2(String reference2) {
        this.reference2 = reference2;
    }
}
