package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.pass.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents a ticket in the response.
 */
public abstract class Ticket {

    /**
     * Package-private so only classes in this package can extend it.
     */
    Ticket() {
    }

    /**
     * Builds a placeholder ticket carrying only the class level from the settings. Every other
     * field is null, so callers must null-check passes, validity and ticketData. A null
     * ticketSettings throws a NullPointerException.
     */
    public static Ticket of(TicketSettings ticketSettings) {
        return new AutoValue_Ticket(
                null,
                ticketSettings.classLevel(),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Gson adapter for tickets, returned from a generated value class.
     */
    public static TypeAdapter<Ticket> typeAdapter(final Gson gson) {
        return new AutoValue_Ticket.TicketAdapter(gson);
    }

    /**
     * The passes that are contained in the ticket.
     */
    @SerializedName("passes")
    public abstract List<PassInfo> passes();

    /*
     * Start time of the validity of the ticket.
     */
    @SerializedName("validFrom")
    public abstract Instant validFrom();

    /*
    * End time of the validity of the ticket.
    */
    @SerializedName("validUntil")
    public abstract Instant validUntil();

    /**
     * Description of the ticket.
     */
    @SerializedName("description")
    public abstract String description();

    /**
     * The human readable validity description of the ticket.
     */
    @SerializedName("validityDescription")
    public abstract String validityDescription();

    /**
     * The human readable validity details of the ticket.
     */
    @SerializedName("validityDetails")
    public abstract String validityDetails();

    /**
     * The class level of the ticket.
     */
    @SerializedName("classLevel")
    public abstract ClassLevel classLevel();

    /**
     * Display name of the fare type of the ticket.
     */
    @SerializedName("fareTypeDisplayName")
    public abstract String fareTypeDisplayName();

    /**
     * The language of the ticket.
     */
    @SerializedName("language")
    public abstract String language();

    /**
     * Validation helper hint: whether the ticket should additionally be checked by a person.
     */
    @SerializedName("requiresAdditionalCheck")
    public abstract Boolean requiresAdditionalCheck();

    /**
     * The ticket data.
     *
     */
    @SerializedName("ticketData")
    public abstract TicketData ticketData();
}
