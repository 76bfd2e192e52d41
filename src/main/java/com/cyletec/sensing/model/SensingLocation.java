package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A Location reading.
 *
 */
public class SensingLocation {

    @SerializedName("altitude")
    private double altitude;
    @SerializedName("bearing")
    private float bearing;
    @SerializedName("createdTimestamp")
    @JsonAdapter(TimestampJsonAdapter.class)
    private long createdTimestamp;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("speed")
    private float speed;
    @SerializedName("recordedTimestamp")
    @JsonAdapter(TimestampJsonAdapter.class)
    private long recordedTimestamp;
    @SerializedName("horizontalAccuracy")
    private double horizontalAccuracy;
    @SerializedName("verticalAccuracy")
    private double verticalAccuracy;
    @SerializedName("id")
    private long deviceId;


    /**
     * Transient, so it is left out of the JSON.
     */
    private transient int id;

    private SensingLocation(final int id,
                            final double latitude,
                            final double longitude,
                            final double altitude,
                            final double horizontalAccuracy,
                            final float speed,
                            final double verticalAccuracy,
                            final float bearing,
                            final long deviceId,
                            final long recordedTimestamp) {
        this.id = id;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.speed = speed;
        this.verticalAccuracy = verticalAccuracy;
        this.bearing = bearing;
        this.createdTimestamp = deviceId;
        this.recordedTimestamp = recordedTimestamp;
    }

    public int getId() {
        return id;
    }

    /** Builder for {@link SensingLocation}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        private double latitude = 0;
        private double longitude = 0;
        private double altitude = 0;
        private double horizontalAccuracy = 0;
        private float speed = 0;
        private double verticalAccuracy = 0;
        private float bearing = 0;
        /**
         * Stays -1 unless withCreatedTimestamp is called.
         */
        private long createdTimestamp = -1;
        /**
         * Stays -1 unless withRecordedTimestamp is called.
         */
        private long recordedTimestamp = -1;

        /**
         * The constructor takes arguments in a different order from the builder fields:
         * horizontalAccuracy comes before speed, and verticalAccuracy after it. Keep this call in
         * step with the constructor, because swapping two doubles or two floats still compiles.
         */
        public SensingLocation build() {
            return new SensingLocation(id, latitude, longitude, altitude, horizontalAccuracy, speed,
                    verticalAccuracy, bearing, createdTimestamp, recordedTimestamp);
        }

        /**
         * Optional altitude. If not provided, 0 will be used.
         *
         * @param altitude The altitude in meters.
         * @return This builder reference.
         */
        public Builder withAltitude(final double altitude) {
            this.altitude = altitude;
            return this;
        }

        /**
         * Optional bearing. If not provided, 0 will be used.
         *
         * @param bearing The bearing in degrees.
         * @return This builder reference.
         */
        public Builder withBearing(final float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Specify the creation time. If not provided, -1 will be used.
         *
         * @param createdTimestamp The creation time in ms.
         * @return This builder reference.
         */
        public Builder withCreatedTimestamp(final long createdTimestamp) {
            this.createdTimestamp = createdTimestamp;
            return this;
        }

        /**
         * Optional horizontal accuracy. If not provided, 0 will be used.
         *
         * @param horizontalAccuracy The horizontal accuracy in meters.
         * @return This builder reference.
         */
        public Builder withHorizontalAccuracy(final double horizontalAccuracy) {
            this.horizontalAccuracy = horizontalAccuracy;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        /**
         * Latitude. If not provided, 0 will be used.
         *
         * @param latitude The latitude.
         * @return This builder reference.
         */
        public Builder withLatitude(final double latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Longitude. If not provided, 0 will be used.
         *
         * @param longitude The longitude.
         * @return This builder reference.
         */
        public Builder withLongitude(final double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Specify the recording time. If not provided, -1 will be used.
         *
         * @param recordedTimestamp The recording time in ms.
         * @return This builder reference.
         */
        public Builder withRecordedTimestamp(final long recordedTimestamp) {
            this.recordedTimestamp = recordedTimestamp;
            return this;
        }

        /**
         * Optional speed. If not provided, 0 will be used.
         *
         * @param speed The speed in m/s.
         * @return This builder reference.
         */
        public Builder withSpeed(final float speed) {
            this.speed = speed;
            return this;
        }

        /**
         * Optional vertical accuracy. If not provided, 0 will be used.
         *
         * @param verticalAccuracy The vertical accuracy in meters.
         * @return This builder reference.
         */
        public Builder withVerticalAccuracy(final double verticalAccuracy) {
            this.verticalAccuracy = verticalAccuracy;
            return this;
        }
    }
}
