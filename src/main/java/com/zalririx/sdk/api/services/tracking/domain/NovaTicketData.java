/*
 * Gson-mapped ticket data holding a single data string, with its type inherited from TicketData.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the ticket data.
 */
public abstract class NovaTicketData extends TicketData {

    NovaTicketData() {
    }

    /**
     * Gson reads and writes instances through this adapter.
     */
    public static TypeAdapter<NovaTicketData> typeAdapter(final Gson gson) {
        return new AutoValue_NovaTicketData.NovaTicketDataAdapter(gson);
    }

    ///////////////// Ticket data /////////////////

    /**
     * The NOVA string.
     */
    @SerializedName("data")
    public abstract String data();
}
