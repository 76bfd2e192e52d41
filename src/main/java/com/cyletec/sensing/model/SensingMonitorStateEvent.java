package com.cyletec.sensing.model;

import com.cyletec.sensing.helpers.TimestampJsonAdapter;
import com.cyletec.sensing.monitoring.MonitorState;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * Describes a single (de-)activation of a monitor.
 */
public class SensingMonitorStateEvent {

    /**
     * Transient, so it is left out of the JSON.
     */
    private final transient int id;
    /**
     * Serialized by MonitorStateActiveSerializer as a JSON boolean named "active", not as the enum
     * name.
     */
    @SerializedName("active")
    @JsonAdapter(MonitorStateActiveSerializer.class)
    private final MonitorState state;
    @JsonAdapter(TimestampJsonAdapter.class)
    @SerializedName("recordedTimestamp")
    private final long timestamp;
    /** Name of the monitor to which this event applies. */
    @SerializedName("sensor")
    private final String monitor;
    /** Optional error reason, only set together with {@link MonitorState#ERROR}. */
    @SerializedName("reason")
    private final String errorReason;

    private SensingMonitorStateEvent(final int id,
                                     final String monitor,
                                     final MonitorState state,
                                     final String errorReason,
                                     final long timestamp) {
        this.id = id;
        this.monitor = monitor;
        this.state = state;
        this.errorReason = errorReason;
        this.timestamp = timestamp;
    }

    /** The optional error reason. Only applicable, in case state is {@link MonitorState#ERROR}. */
    public String getErrorReason() {
        return errorReason;
    }

    public int getId() {
        return this.id;
    }

    /** The monitor identifier. */
    public String getMonitor() {
        return monitor;
    }

    /** The state of the monitor when this event was recorded. */
    public MonitorState getState() {
        return state;
    }

    /** The timestamp when the state event was recorded */
    public long getTimestamp() {
        return this.timestamp;
    }

    /** Builder for the sensing state events. */
    public static class Builder {
        private final String monitor;
        private int id = -1;
        /**
         * Stays null unless withState or withError is called; a null state serializes as
         * active=false.
         */
        private MonitorState state;
        private String reason = null;
        private long timestamp = -1;

        public Builder(final String monitor) {
            this.monitor = monitor;

        }

        /**
         * The timestamp when this sensing state event was recorded.
         *
         * @param timestamp The timestamp.
         * @return This builder reference.
         */
        public Builder at(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SensingMonitorStateEvent build() {
            // Rejects ERROR without a reason, which can only happen when withState(ERROR) is used.
            // A reason that is given but followed by withState with another state is still kept.
            if (MonitorState.ERROR == state && reason == null) {
                throw new IllegalArgumentException("State cannot be error without a reason");
            }
            return new SensingMonitorStateEvent(id, monitor, state, reason, timestamp);
        }

        /** Optionally sets the state of the sensing monitor to error together with an error reason.
         * A {@code null} reason is ignored.
         *
         * @param reason the reason for the sensing monitor error.
         * @return This builder reference.
         */
        public Builder withError(final String reason) {
            // A null reason leaves both the state and the reason unchanged.
            if(reason != null) {
                // Sets ERROR and overwrites any earlier state. A later withState call overrides
                // this state, but the reason stays.
                state = MonitorState.ERROR;
                this.reason = reason;
            }
            return this;
        }

        public Builder withId(final int id) {
            this.id = id;
            return this;
        }

        /** Set the state of the sensing monitor. */
        public Builder withState(final MonitorState state) {
            this.state = state;
            return this;
        }

    }

    // serializes the MonitorState as a boolean telling whether the monitor is enabled
    private static class MonitorStateActiveSerializer implements JsonSerializer<MonitorState> {

        /**
         * Returns whether or not the state is enabled.
         * @param state The monitor state.
         * @param type include type
         * @param context context to serialize with
         * @return JsonElement
         */
        @Override
        public JsonElement serialize(final MonitorState state, final Type type,
                                     final JsonSerializationContext context) {
            // Only ENABLED maps to true; ERROR, every other state and null all serialize as false.
            return new JsonPrimitive(MonitorState.ENABLED == state);
        }
    }
}
