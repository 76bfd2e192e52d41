/*
 * Invoice item subtype whose type is always JOURNEY_BATCH and which adds no accessors beyond the
 * inherited amount; Gson conversion goes through the adapter from typeAdapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class JourneyBatchInvoiceItem extends InvoiceItem {

    public static TypeAdapter<JourneyBatchInvoiceItem> typeAdapter(Gson gson) {
        return new JourneyBatchInvoiceItemImpl.JourneyBatchInvoiceItemTypeAdapter(gson);
    }

    @SerializedName("type")    private final Type type = Type.JOURNEY_BATCH;

    @Override
    @SerializedName("type")
    public Type type() {
        return type;
    }
}
