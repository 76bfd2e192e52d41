package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Model object for the charging status of the device battery.
 */
public class SensingBatteryStatus {

    /**
     * Gson writes the raw int status under the key "batteryState".
     */
    @SerializedName("batteryState")
    private int status;
    @SerializedName("id")
    private long deviceId;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long timestamp;


    /**
     * Transient, so it never appears in the serialized JSON.
     */
    private transient int id;

    private SensingBatteryStatus(final int id,
                                 final int status,
                                 final long timestamp) {
        this.id = id;
        this.deviceId = timestamp;
        this.status = status;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    /** The charging status of the device battery. */
    public int getStatus() {
        return status;
    }

    /**
     * The timestamp when this reading was taken.
     *
     * @return The timestamp when this reading was taken.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /** Builder for {@link SensingBatteryStatus}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Status and timestamp are set together by withBatteryStatusReading; if it is never
         * called, both stay 0.
         */
        private int status;
        private long timestamp;

        public SensingBatteryStatus build() {
            return new SensingBatteryStatus(id, status, timestamp);
        }

        /**
         * Set the battery charging status and the creation time.
         *
         * @param status The reading itself.
         * @param timestamp The creation time.
         * @return This builder reference.
         */
        public Builder withBatteryStatusReading(final int status, final long timestamp) {
            // The status is stored as given, with no range check.
            this.status = status;
            this.timestamp = timestamp;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }
    }
}
