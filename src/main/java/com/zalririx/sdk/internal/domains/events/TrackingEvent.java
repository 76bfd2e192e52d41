package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.internal.domains.ClockSource;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import com.google.gson.annotations.SerializedName;

import servertime.Clock;
import servertime.SystemClock;
import servertime.ServerTime;

/**
 * Base model used to send data inside the SDK.
 * <p>
 */
public abstract class  TrackingEvent {

    /**
     * The server clock time of the event received by the server from the client.
     */
    @SerializedName("timestamp")
    private final Instant timestamp;

    /**
     * The source clock time of the event received by the server from the device client.
     */
    @SerializedName("deviceTimestamp")
    private final Instant deviceTimestamp;

    /**
     * The type of events that the source is sending.
     */
    @SerializedName("type")
    private final TrackingEventType type;

    /**
     * The name of the source that send the event.
     */
    @SerializedName("source")
    private final TrackingEventSource source;

    /**
     * The kind of clock source used for the event.
     */
    @SerializedName("clockSource")
    private final ClockSource clockSource;

    /**
     * Local persistence id of the event.
     */
    @SerializedName("persistenceId")
    public transient long persistenceId;

    /**
     * Default constructor for the TrackingEvent.
     *
     * @param type       The {@link TrackingEventType} of the event.
     * @param source     The {@link TrackingEventSource} of the event.
     * @param serverTime The server time of the event.
     */
    protected TrackingEvent(final TrackingEventType type, final TrackingEventSource source,
                            final ServerTime serverTime) {
        this.type = type;
        this.source = source;
        // Reads serverTime.source, so serverTime must not be null; any mode not listed falls back to
        // the CLIENT clock source.
        switch (serverTime.source) {
            case DEVICE_TIME:
                this.clockSource = ClockSource.CLIENT;
                break;
            case SERVER_CLOCK:
                this.clockSource = ClockSource.CLIENT_SERVER;
                break;
            case OFFSET_SERVER_CLOCK:
                this.clockSource = ClockSource.CLIENT_SERVER_FIXED_OFFSET;
                break;
            default:
                this.clockSource = ClockSource.CLIENT;
                break;
        }

        // The server timestamp is taken as given, while the device timestamp is read separately
        // below.
        this.timestamp = serverTime.instant;

        // The clock field is set before the constructor body runs, because field initializers run
        // before it, so clock is not null here.
        this.deviceTimestamp = clock.currentInstant();
    }

    /**
     * Initialisation of the clock for all model based on this class.
     */
    protected final transient Clock clock = new SystemClock();

    /**
     * Returns the ClockSource of this event.
     *
     * @return the ClockSource of this event.
     */
    public ClockSource getClockSource() {
        return this.clockSource;
    }

    /**
     * Returns the device-clock Timestamp of this event.
     *
     * @return the device-clock Timestamp of this event.
     */
    public Instant getDeviceTimestamp() {
        return this.deviceTimestamp;
    }

    /**
     * Returns the value of the persistenceId for this event.
     *
     * @return the value of the persistenceId for this event.
     */
    public long getPersistenceId() {
        return this.persistenceId;
    }

    /**
     * Returns the Source of this event.
     *
     * @return the Source of this event.
     */
    public TrackingEventSource getSource() {
        return this.source;
    }

    /**
     * Returns the server-clock Timestamp of this event.
     *
     * @return the server-clock Timestamp of this event.
     */
    public Instant getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the Type of this event.
     *
     * @return the Type of this event.
     */
    public TrackingEventType getType() {
        return this.type;
    }
}
