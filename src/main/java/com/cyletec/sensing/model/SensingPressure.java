package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A pressure reading serialized with Gson: the transient id is left out, and the timestamp goes
 * through TimestampJsonAdapter.
 */
public class SensingPressure {

    @SerializedName("id")
    private long deviceId;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long timestamp;
    /**
     * Whole hPa; a fractional reading has to be rounded by the caller before withPressure.
     */
    @SerializedName("pressure")
    private int pressure;

    /**
     * Transient, so it is left out of the JSON.
     */
    private transient int id;

    private SensingPressure(final int id,
                            final long timestamp,
                            final int pressure) {
        this.id = id;
        this.deviceId = timestamp;
        this.timestamp = timestamp;
        this.pressure = pressure;
    }

    public int getId() {
        return id;
    }

    /**
     * Ambient atmospheric pressure in hPa.
     *
     * @return The ambient atmospheric pressure in hPa.
     */
    public int getPressure() {
        return pressure;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Builder for {@link SensingPressure}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Stays -1 unless at() is called.
         */
        private long timestamp = -1;
        /**
         * Stays 0 unless withPressure is called, so a missing reading cannot be told apart from 0
         * hPa.
         */
        private int pressure = 0;

        /**
         * The timestamp when the pressure reading was taken.
         *
         * @param timestamp The timestamp in ms.
         * @return This builder reference.
         */
        public Builder at(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SensingPressure build() {
            return new SensingPressure(id, timestamp, pressure);
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        /**
         * Ambient atmospheric pressure in hPa.
         *
         * @param pressure The ambient pressure in hPa.
         * @return This builder reference.
         */
        public Builder withPressure(final int pressure) {
            this.pressure = pressure;
            return this;
        }
    }
}
