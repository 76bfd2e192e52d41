/*
 * Abstract, deprecated Transaction subtype for a credit bill. It adds accessors for the comment,
 * the creator and the invoice id, and fixes its type to CREDIT_BILL. Gson conversion goes through
 * the adapter that typeAdapter builds for a given Gson instance.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.ISO8601Date;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@Deprecated
public abstract class CreditBillTransaction implements Transaction {

    public static TypeAdapter<CreditBillTransaction> typeAdapter(Gson gson) {
        return new CreditBillTransactionImpl.CreditBillTransactionTypeAdapter(gson);
    }

    @SerializedName("comment")    public abstract String comment();
    @SerializedName("createdBy")    public abstract String createdBy();
    @SerializedName("invoiceId")    public abstract String invoiceId();
    @Override
    @SerializedName("transactionDate")    public abstract ISO8601Date date();
    /**
     * Set per instance and final, so every instance reports CREDIT_BILL whatever input it was
     * built from.
     */
    @SerializedName("type")    private final Type type = Type.CREDIT_BILL;

    @Override
    @SerializedName("type")
    public Type type() {
        return type;
    }
}
