package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the ticket data.
 */
public abstract class Uic918_3TicketData extends TicketData {

    /**
     * The UIC918_3 content.
     *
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
     * Information about the ticket holder.
     */
    @SerializedName("userData")
    public abstract UserData userData();

    /**
     * Package-private so only subclasses in this package can extend it.
     */
    Uic918_3TicketData() {
    }

    /**
     * Unlike the other variants, the adapter comes from a hand-written Impl class, not a generated
     * one.
     */
    public static TypeAdapter<Uic918_3TicketData> typeAdapter(final Gson gson) {
        return new Uic918_3TicketDataImpl.Uic918_3TicketDataTypeAdapter(gson);
    }


    /**
     * Provides the ticket holder information.
     */
    public abstract static class UserData {

        /**
         * Package-private constructor limits subclasses to this package.
         */
        UserData() {
        }

        /**
         * Adapter comes from the hand-written Uic918_3UserDataImpl.
         */
        public static TypeAdapter<UserData> typeAdapter(final Gson gson) {
            return new Uic918_3UserDataImpl.Uic918_3UserDataTypeAdapter(gson);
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
