/*
 * Extends ContractDto with a contract's invoice offices and payment methods. Both list getters
 * create and keep an empty list when the field is null. Callers can therefore iterate over or add
 * to the result without null checks. toString defers to ContractDto.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

import java.util.ArrayList;
import java.util.List;

public class ContractDetailDto extends ContractDto {

    private List<InvoiceOfficeDto> invoiceOffices;
    private List<ZahlungsmittelDto> paymentMethods;

    public List<InvoiceOfficeDto> getInvoiceOffices() {
        // A null list, whether never set or set to null, is replaced by an empty list stored in
        // the field. Later calls and additions then see that same list.
        if (invoiceOffices == null) {
            invoiceOffices = new ArrayList<>();
        }
        return invoiceOffices;
    }

    public List<ZahlungsmittelDto> getPaymentMethods() {
        if (paymentMethods == null) {
            paymentMethods = new ArrayList<>();
        }
        return paymentMethods;
    }

    public void setInvoiceOffices(List<InvoiceOfficeDto> invoiceOffices) {
        this.invoiceOffices = invoiceOffices;
    }

    public void setPaymentMethods(List<ZahlungsmittelDto> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
