/*
 * Invoice item subtype for a single journey. It exposes start and end stations with their times, a
 * journey id, a journey price kept separate from the inherited amount, and solvaTix ticket
 * settings. Its type is fixed to JOURNEY, and Gson conversion goes through the adapter from
 * typeAdapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.gson.annotations.SerializedName;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class JourneyInvoiceItem extends InvoiceItem {

    public static TypeAdapter<JourneyInvoiceItem> typeAdapter(Gson gson) {
        return new JourneyInvoiceItemImpl.JourneyInvoiceItemTypeAdapter(gson);
    }

    @SerializedName("end")    public abstract TemporalStation end();
    @SerializedName("journeyId")    public abstract String journeyId();
    @SerializedName("journeyPrice")    public abstract Money journeyPrice();
    @SerializedName("start")    public abstract TemporalStation start();
    @SerializedName("solvaTix")    public abstract TicketSettings solvaTix();
    @SerializedName("type")    private final Type type = Type.JOURNEY;

    @Override
    @SerializedName("type")
    public Type type() {
        return type;
    }
}
