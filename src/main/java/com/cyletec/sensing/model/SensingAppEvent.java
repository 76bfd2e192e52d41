/*
 * Holds a named app event and the time it was recorded, for Gson to serialize under the keys
 * "event", "id" and "recordedTimestamp", with the timestamp going through TimestampJsonAdapter.
 * Instances come only from the Builder, which takes the event name up front. Until withId and at
 * are called, id and timestamp stay at -1.
 */
package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class SensingAppEvent {

    @SerializedName("event")
    private String event;
    @SerializedName("id")
    private long deviceId;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private long timestamp;

    /**
     * Being transient keeps this local identifier out of the JSON, so the "id" key is filled from
     * deviceId instead.
     */
    private transient int id;

    private SensingAppEvent(final int id,
                            final String event,
                            final long timestamp) {
        this.id = id;
        this.deviceId = timestamp;
        this.event = event;
        this.timestamp = timestamp;
    }

    public String getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    /** The timestamp when the event was recorded. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Builder for {@link SensingAppEvent}. */
    public static class Builder {
        private final String event;
        /**
         * The value -1 marks an id that was never set through withId.
         */
        private int id = -1;
        private long timestamp = -1;

        public Builder(final String event) {
            this.event = event;

        }

        /**
         * The timestamp when this event was recorded.
         *
         * @param timestamp The timestamp.
         * @return This builder reference.
         */
        public Builder at(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so one builder can
         * produce several events.
         */
        public SensingAppEvent build() {
            return new SensingAppEvent(id, event, timestamp);
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

    }
}
