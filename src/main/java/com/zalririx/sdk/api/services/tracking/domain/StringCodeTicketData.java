package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the ticket data.
 */
public abstract class StringCodeTicketData extends TicketData {

    /**
     * Package-private so only subclasses in this package can extend it.
     */
    StringCodeTicketData() {
    }

    /**
     * Gson adapter returned from a generated value class. Register it with Gson to read the rows
     * and the short code.
     */
    public static TypeAdapter<StringCodeTicketData> typeAdapter(final Gson gson) {
        return new AutoValue_StringCodeTicketData.StringCodeTicketDataAdapter(gson);
    }

    ///////////////// Ticket data /////////////////

    /**
     * The string rows of the ticket.
     */
        @SerializedName("rows")
    public abstract List<String> rows();

    /**
     * The short code for validation by the ticket inspector.
     */
        @SerializedName("shortCode")
    public abstract String shortCode();
}
