/*
 * Extends Transaction with an accessor for the invoice item list it bills.
 */
package com.zalririx.sdk.api.domains.invoice

/**
 * A transaction of type INVOICE, with the items it bills.
 */
interface InvoiceTransaction : Transaction {
    fun items(): List<InvoiceItem>
}
