/*
 * Describes an invoice office: its id and name, the cost centers listed under it, and one
 * ZahlungsmittelDto and PaymentTypeDto. Only the cost center list is created lazily. The other
 * fields stay null until set. toString returns the name, so the object displays as its name.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOfficeDto {
    private List<CostCenterDto> costCenters;
    private String invoiceOfficeId;
    private String name;
    private ZahlungsmittelDto paymentMethod;
    private PaymentTypeDto paymentType;

    public List<CostCenterDto> getCostCenters() {
        // A null list is replaced by a stored empty list. The getter therefore never returns null,
        // and items added to its result remain in this object.
        if (costCenters == null) {
            costCenters = new ArrayList<>();
        }
        return costCenters;
    }

    public String getInvoiceOfficeId() {
        return invoiceOfficeId;
    }

    public String getName() {
        return name;
    }

    public ZahlungsmittelDto getPaymentMethod() {
        return paymentMethod;
    }

    public PaymentTypeDto getPaymentType() {
        return paymentType;
    }

    public void setCostCenters(List<CostCenterDto> costCenters) {
        this.costCenters = costCenters;
    }

    public void setInvoiceOfficeId(String invoiceOfficeId) {
        this.invoiceOfficeId = invoiceOfficeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentMethod(ZahlungsmittelDto paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentType(PaymentTypeDto paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public String toString() {
        return name;
    }
}
