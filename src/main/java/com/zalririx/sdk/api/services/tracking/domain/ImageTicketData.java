package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the ticket data.
 */
public abstract class ImageTicketData extends TicketData {

    /**
     * Package-private so only subclasses in this package can extend it.
     */
    ImageTicketData() {
    }

    /**
     * Gson adapter for this type, returned from a generated value class. It must be registered for
     * Gson to build instances.
     */
    public static TypeAdapter<ImageTicketData> typeAdapter(final Gson gson) {
        return new ImageTicketDataValue.ImageTicketDataTypeAdapter(gson);
    }

    ///////////////// Ticket data /////////////////

    /**
     * The mime type of the data.
     *
     */
    @SerializedName("mimeType")
    public abstract String mimeType();

    /**
     * The ticket data.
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
         * Gson adapter for the holder data, needed for the nested userData field to deserialize.
         */
        public static TypeAdapter<UserData> typeAdapter(final Gson gson) {
            return new ImageUserDataValue.ImageUserDataTypeAdapter(gson);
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
