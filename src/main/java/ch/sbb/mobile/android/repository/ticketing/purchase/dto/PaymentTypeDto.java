/*
 * The three payment types an InvoiceOfficeDto can carry.
 */
package ch.sbb.mobile.android.repository.ticketing.purchase.dto;

public enum PaymentTypeDto {
    BANK_CARD,
    LODGE_CARD,
    INVOICE
}
