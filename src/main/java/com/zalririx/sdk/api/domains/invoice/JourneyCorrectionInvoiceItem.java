/*
 * Invoice item subtype for a journey correction. It adds the correctedAt instant, fixes the type
 * to JOURNEY_CORRECTION, and hands Gson conversion to the adapter nested in
 * JourneyCorrectionInvoiceItemValue.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class JourneyCorrectionInvoiceItem extends InvoiceItem {

    public static TypeAdapter<JourneyCorrectionInvoiceItem> typeAdapter(Gson gson) {
        return new JourneyCorrectionInvoiceItemValue.JourneyCorrectionInvoiceItemTypeAdapter(gson);
    }

    @SerializedName("correctedAt")    public abstract Instant correctedAt();
    @SerializedName("type")    private final Type type = Type.JOURNEY_CORRECTION;

    @Override
    @SerializedName("type")
    public Type type() {
        return type;
    }
}
