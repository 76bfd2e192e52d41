package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Model object for the charge level of the device battery.
 */
public class SensingBatteryLevel {

    /**
     * Gson writes this field under the key "batteryLevel".
     */
    @SerializedName("batteryLevel")
    private float level;
    @SerializedName("id")
    private long deviceId;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long timestamp;


    /**
     * Transient, so it never appears in the serialized JSON.
     */
    private transient int id;

    private SensingBatteryLevel(final int id,
                                final float level,
                                final long timestamp) {
        this.id = id;
        this.deviceId = timestamp;
        this.level = level;
        this.timestamp = timestamp;
    }

    /**
     * The charge level of the device battery.
     *
     * @return The charge level.
     */
    public float getChargeLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    /**
     * The timestamp when this reading was taken.
     *
     * @return The timestamp when this reading was taken.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /** Builder for {@link SensingBatteryLevel}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Level and timestamp are set together by withBatteryLevelReading; if it is never called,
         * both stay 0.
         */
        private float level;
        private long timestamp;

        public SensingBatteryLevel build() {
            return new SensingBatteryLevel(id, level, timestamp);
        }

        /**
         * Set the battery level and the creation time.
         *
         * @param level The reading itself.
         * @param timestamp The creation time.
         * @return This builder reference.
         */
        public Builder withBatteryLevelReading(final float level, final long timestamp) {
            // The level is stored as given, with no range check.
            this.level = level;
            this.timestamp = timestamp;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }
    }
}
