package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Model object for a geofence event.
 */
public class SensingGeofenceEvent {

    /**
     * Gson writes the geofence identifier under the key "placeId".
     */
    @SerializedName("placeId")
    private final String geofenceId;
    @SerializedName("radius")
    private final float radius;
    @SerializedName("longitude")
    private final double longitude;
    @SerializedName("latitude")
    private final double latitude;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private final long timestamp;
    @SerializedName("eventType")
    private final String eventType;
    @SerializedName("id")
    private final long deviceId;
    /**
     * Derived from type in Builder.ofType and never set on its own.
     */
    @SerializedName("poi")
    private final boolean poi;
    /** Type specifier. */
    @SerializedName("type")
    private final String type;

    /**
     * Transient, so it is left out of the JSON.
     */
    private transient int id;

    private SensingGeofenceEvent(final int id,
                                 final String geofenceId,
                                 final String type,
                                 final String eventType,
                                 final boolean poi,
                                 final long timestamp,
                                 final double latitude,
                                 final double longitude,
                                 final float radius) {
        this.id = id;
        this.deviceId = id + timestamp;
        this.geofenceId = geofenceId;
        this.type = type;
        this.eventType = eventType;
        this.poi = poi;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getId() {
        return id;
    }

    /** Builder for {@link SensingGeofenceEvent}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Stays -1 unless withTimestamp is called.
         */
        private long timestamp = -1;
        private double latitude = 0;
        private double longitude = 0;
        private float radius = 0;
        /**
         * The string fields default to "unknown", so an unset value still serializes as a string.
         */
        private String eventType = "unknown";
        private String geofenceId = "unknown";
        private String type = "unknown";
        /**
         * Stays false unless ofType is called with "transitNode".
         */
        private boolean poi = false;

        public SensingGeofenceEvent build() {
            return new SensingGeofenceEvent(id, geofenceId, type, eventType, poi, timestamp,
                    latitude, longitude, radius);
        }

        /**
         * Optional type. If not provided, {@code "unknown"} will be used.
         *
         * @param type The type
         * @return This builder reference.
         */
        public Builder ofType(final String type) {
            // Every call recomputes poi, so a later call with another type clears the flag.
            // Comparing with "transitNode".equals(type) means a null type gives false instead of
            // throwing.
            this.type = type;
            // transit nodes are flagged as points of interest
            this.poi = "transitNode".equals(type);
            return this;
        }

        /**
         * Optional event type. If not provided, {@code "unknown"} will be used.
         *
         * @param eventType The event type from the geofence transition.
         * @return This builder reference.
         */
        public Builder withEventType(final String eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Optional geofence identifier. If not provided, {@code "unknown"} will be used.
         *
         * @param geofenceId The geofence identifier.
         * @return This builder reference.
         */
        public Builder withGeofenceId(final String geofenceId) {
            this.geofenceId = geofenceId;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        /**
         * Optional latitude for the location of this geofence. If not provided, 0 will be used.
         *
         * @param latitude The latitude.
         * @return This builder reference.
         */
        public Builder withLatitude(final double latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Optional longitude for the location of this geofence. If not provided, 0 will be used.
         *
         * @param longitude The longitude.
         * @return This builder reference.
         */
        public Builder withLongitude(final double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Optional radius for this geofence. If not provided, 0 will be used.
         *
         * @param radius The radius in meters.
         * @return This builder reference.
         */
        public Builder withRadius(final float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * The transition time of the geofence event. If not provided, -1 will be used.
         *
         * @param timestamp The timestamp in ms.
         * @return This builder reference.
         */
        public Builder withTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }
    }
}
