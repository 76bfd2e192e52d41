/*
 * Immutable holder of the required amount for a journey-batch item, with equality and hashing
 * based on that amount alone.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.Money;

abstract class JourneyBatchInvoiceItemValue extends JourneyBatchInvoiceItem {
    private final Money amount;

    JourneyBatchInvoiceItemValue(Money amount) {
        if (amount == null) {
            throw new NullPointerException("Null amount");
        }
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Only amount is compared, against any JourneyBatchInvoiceItem; type() is not consulted.
        if (o instanceof JourneyBatchInvoiceItem) {
            InvoiceItem that = (JourneyBatchInvoiceItem) o;
            return amount.equals(that.amount());
        }
        return false;
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    public int hashCode() {
        // The amount's hash XORed with 1000003, which stays consistent with equals comparing only
        // the amount.
        return amount.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "JourneyBatchInvoiceItem{amount=" + amount + "}";
    }

}
