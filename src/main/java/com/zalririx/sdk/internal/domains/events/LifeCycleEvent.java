package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import com.google.gson.annotations.SerializedName;

import servertime.ServerTime;

/**
 * Event recording a change of the tracking lifecycle state.
 *
 */
public class LifeCycleEvent extends TrackingEvent {

    /**
     * LifeCycleEvent type constant.
     */
    private static final TrackingEventType lifeCycleType = TrackingEventType.LIFE_CYCLE;

    /**
     * Current state of the lifecycle. Used to keep in history when this happened
     */
    @SerializedName("state")
    private final LifeCycleState lifeCycleState;

    /**
     * Default constructor for the LifeCycleEvent.
     *
     * @param lifeCycleState The {@link LifeCycleState} of the event.
     * @param serverTime The server time of the event.
     */
    public LifeCycleEvent(final LifeCycleState lifeCycleState, final ServerTime serverTime) {
        // The source is always APP for lifecycle events, whatever state is recorded.
        super(lifeCycleType, TrackingEventSource.APP, serverTime);
        this.lifeCycleState = lifeCycleState;
    }

    /**
     * Returns the value of the lifeCycleState for this LifeCycleEvent.
     *
     * @return the value of the lifeCycleState for this LifeCycleEvent.
     */
    public LifeCycleState getLifeCycleState()
    {
        return lifeCycleState;
    }

    /**
     * The serialized names are lower case, so renaming a constant does not change the wire value,
     * but changing an annotation does.
     */
    public enum LifeCycleState {

        @SerializedName("activated") ACTIVATED,
        @SerializedName("passivated") PASSIVATED,
        @SerializedName("started") STARTED,
        @SerializedName("crashed") CRASHED
    }
}
