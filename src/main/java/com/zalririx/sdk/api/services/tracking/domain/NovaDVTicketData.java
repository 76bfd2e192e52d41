package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the ticket data.
 */
public abstract class NovaDVTicketData extends TicketData {

    /**
     * Package-private so only subclasses in this package can extend it.
     */
    NovaDVTicketData() {
    }

    /**
     * Gson adapter for this type, returned from a generated value class. Register it with Gson to
     * deserialize this ticket data.
     */
    public static TypeAdapter<NovaDVTicketData> typeAdapter(final Gson gson) {
        return new AutoValue_NovaDVTicketData.NovaDVTicketDataAdapter(gson);
    }


    /**
     * The NOVA code.
     *
     */
    @SerializedName("fqCode")
    public abstract String fqCode();

    /**
     * The Nova ticket Id
     *
     */
    @SerializedName("novaTicketId")
    public abstract String novaTicketId();

    /**
     * The encoded NOVA data.
     */
    @SerializedName("data")
    public abstract String data();

    /**
     * Name of the station where user has checked in.
     *
     * Can be null.
     */
    @SerializedName("checkinStationName")
    public abstract String checkInStationName();

    /**
     * Information about ticket holder.
     */
    @SerializedName("userData")
    public abstract UserData userData();

    /**
     * The ticket holder information.
     */
    public abstract static class UserData {

        /**
         * Package-private constructor limits subclasses to this package.
         */
        UserData() {
        }

        /**
         * Adapter for the nested holder data. It is a separate class from the other ticket types'
         * UserData, so each needs its own adapter.
         */
        public static TypeAdapter<UserData> typeAdapter(final Gson gson) {
            return new AutoValue_NovaDVTicketData_UserData.UserDataAdapter(gson);
        }

        /**
         * The first name of the ticket holder.
         *
         */
        @SerializedName("firstName")
        public abstract String firstName();

        /**
         * The last name of the ticket holder.
         *
         */
        @SerializedName("lastName")
        public abstract String lastName();

        /**
         * The date of birth of the ticket holder.
         *
         */
        @SerializedName("dateOfBirth")
        public abstract String dateOfBirth();
    }
}
