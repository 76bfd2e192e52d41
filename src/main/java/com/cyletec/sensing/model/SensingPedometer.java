package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A Pedometer reading.
 *
 */
public class SensingPedometer {

    /**
     * The start, end and recorded times are each serialized through TimestampJsonAdapter.
     */
    @SerializedName("steps")
    private int steps;
    @SerializedName("endTimestamp")
    @JsonAdapter(TimestampJsonAdapter.class)
    private long endTimestamp;
    @SerializedName("startTimestamp")
    @JsonAdapter(TimestampJsonAdapter.class)
    private long startTimestamp;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long recordedTimestamp;
    @SerializedName("id")
    private long deviceId;

    /**
     * Transient, so it is left out of the JSON.
     */
    private transient int id;

    private SensingPedometer(final int id,
                             final long startTimestamp,
                             final long endTimestamp,
                             final int steps) {
        this.id = id;
        this.deviceId = startTimestamp;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.steps = steps;
        // The recording time always equals the end time, so there is no separate setter for it.
        this.recordedTimestamp = endTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getId() {
        return id;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /** The step count over a period defined by {@link #getEndTimestamp()} and
     * {@link #getStartTimestamp()}.
     *
     * @return The step count.
     */
    public int getSteps() {
        return steps;
    }


    /** Builder for {@link SensingPedometer}. */
    public static class Builder {
        /**
         * Stays -1 unless withId is called.
         */
        private int id = -1;
        /**
         * Both timestamps stay -1 unless set, and build() does not check that start is before end.
         */
        private long startTimestamp = -1;
        private long endTimestamp = -1;
        /**
         * Stays 0 unless withSteps is called. The value is the running total since the pedometer
         * started, not a difference between readings.
         */
        private int steps = 0;

        public SensingPedometer build() {
            return new SensingPedometer(id, startTimestamp, endTimestamp, steps);
        }

        /**
         * Set the timestamp when the pedometer stopped, which is also used as the recording time.
         *
         * @param endTimestamp The timestamp when the pedometer stopped, practically when it
         *                     provided this reading.
         * @return This builder reference.
         */
        public Builder withEndTimestamp(final long endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        /**
         * Set the timestamp when the pedometer started.
         *
         * @param startTimestamp The timestamp when the pedometer started.
         * @return This builder reference.
         */
        public Builder withStartTimestamp(final long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }

        /**
         * Set the total amount of steps since the pedometer started at the time of this reading.
         *
         * @param steps The total amount of steps since the pedometer started at
         *              the time of this reading.
         * @return This builder reference.
         */
        public Builder withSteps(final int steps) {
            this.steps = steps;
            return this;
        }
    }
}
