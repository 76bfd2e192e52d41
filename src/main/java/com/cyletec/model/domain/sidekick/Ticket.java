package com.cyletec.model.domain.sidekick;

import com.google.gson.annotations.SerializedName;

public class Ticket {

    /**
     * Gson maps this field to the JSON key "restrictedTicket".
     */
    @SerializedName("restrictedTicket")
    private final boolean restricted;

    /**
     * Creates a new Ticket.
     *
     * @param restricted if ticket is restricted
     */
    public Ticket(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isRestricted() {
        return this.restricted;
    }
}
