package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the ticket data.
 */
public abstract class TicketData {
    /**
     * Package-private so every ticket data variant lives in this package.
     */
    TicketData() {
    }

    /**
     * The ticket data's type.
     */
    @SerializedName("type")
    public abstract Type type();

    /**
     * The ticket data's type.
     */
    public enum Type {
        /**
         * The names in SerializedName are the wire values. Renaming a constant is safe, but
         * changing a name breaks parsing of stored or server data.
         */
        @SerializedName("nova")
        NOVA,

        /**
         * Wire value for UIC918_3 data, read by Uic918_3TicketData.
         */
        @SerializedName("uic918_3")
        UIC918_3,

        /**
         * Ticket data made of text rows and a short code, see {@link StringCodeTicketData}.
         */
        @SerializedName("stringCode")
        STRING_CODE,

        /**
         * Wire value for NOVA_DV data, read by NovaDVTicketData.
         */
        @SerializedName("novaDv")
        NOVA_DV,

        /**
         * Wire value for IMAGE data, read by ImageTicketData.
         */
        @SerializedName("image")
        IMAGE
    }
}
