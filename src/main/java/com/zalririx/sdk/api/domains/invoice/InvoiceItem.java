/*
 * Abstract base for invoice line items; each item carries a Money amount and a Type that each
 * subclass fixes.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.Money;

public abstract class InvoiceItem {

    /**
     * Gson reads and writes each constant under the name in its SerializedName, such as
     * journeyBatch for JOURNEY_BATCH.
     */
    public enum Type {
    @SerializedName(value = "journey")
    JOURNEY,    @SerializedName(value = "journeyBatch")
    JOURNEY_BATCH,    @SerializedName(value = "voucher")
    VOUCHER,    @SerializedName(value = "journeyCorrection")
    JOURNEY_CORRECTION    }


    @SerializedName("amount")    public abstract Money amount();
    @SerializedName("type")    public abstract Type type();

}
