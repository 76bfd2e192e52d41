package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.google.android.gms.location.DetectedActivity;

import com.google.gson.annotations.SerializedName;

import servertime.ServerTime;

/**
 * Confidence values of the detected user activities, one per activity type.
 */
public class ActivityEvent extends TrackingEvent {

    /**
     * ActivityEvent type constant.
     */
    private static final TrackingEventType activityType = TrackingEventType.ACTIVITY;

    /**
     * Confidence of the in vehicle activity.
     */
    @SerializedName("inVehicle")
    private int inVehicleConfidence;

    /**
     * Confidence of the on bicycle activity.
     */
    @SerializedName("onBicycle")
    private int onBicycleConfidence;

    /**
     * Confidence of the on foot activity.
     */
    @SerializedName("onFoot")
    private int onFootConfidence;

    /**
     * Confidence of the walking activity.
     */
    @SerializedName("walking")
    private int walkingConfidence;

    /**
     * Confidence of the running activity.
     */
    @SerializedName("running")
    private int runningConfidence;

    /**
     * Confidence of the still activity.
     */
    @SerializedName("still")
    private int stillConfidence;

    /**
     * Confidence of the unknown activity.
     */
    @SerializedName("unknown")
    private int unknownConfidence;

    /**
     * Default constructor for the ActivityEvent.
     *
     * @param source     The {@link TrackingEventSource} of the event.
     * @param serverTime The server time of the event.
     */
    public ActivityEvent(final TrackingEventSource source, final ServerTime serverTime) {
        // The type is fixed to ACTIVITY, so callers only choose the source and the time of the
        // event.
        super(activityType, source, serverTime);
    }

    /**
     * Records one detected activity; call once per activity to fill several confidences on the
     * same event.
     */
    public void setActivity(DetectedActivity newActivity) {
        int type = newActivity.getType();
        int confidence = newActivity.getConfidence();
        // A type not listed here is ignored, and each field keeps its last value, 0 if it was
        // never set.
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                // A later call with the same type overwrites the earlier confidence; there is no
                // max or merge.
                this.inVehicleConfidence = confidence;
                break;
            case DetectedActivity.ON_BICYCLE:
                this.onBicycleConfidence = confidence;
                break;
            case DetectedActivity.ON_FOOT:
                this.onFootConfidence = confidence;
                break;
            case DetectedActivity.WALKING:
                this.walkingConfidence = confidence;
                break;
            case DetectedActivity.RUNNING:
                this.runningConfidence = confidence;
                break;
            case DetectedActivity.STILL:
                this.stillConfidence = confidence;
                break;
            case DetectedActivity.UNKNOWN:
                this.unknownConfidence = confidence;
                break;
        }
    }

    /**
     * Returns the value of the inVehicle for this ActivityEvent.
     *
     * @return the value of the inVehicle for this ActivityEvent.
     */
    public int getInVehicle() {
        return this.inVehicleConfidence;
    }

    /**
     * Returns the value of the onBicycle for this ActivityEvent.
     *
     * @return the value of the onBicycle for this ActivityEvent.
     */
    public int getOnBicycle() {
        return this.onBicycleConfidence;
    }

    /**
     * Returns the value of the onFoot for this ActivityEvent.
     *
     * @return the value of the onFoot for this ActivityEvent.
     */
    public int getOnFoot() {
        return this.onFootConfidence;
    }

    /**
     * Returns the value of the running for this ActivityEvent.
     *
     * @return the value of the running for this ActivityEvent.
     */
    public int getRunning() {
        return this.runningConfidence;
    }

    /**
     * Returns the value of the still for this ActivityEvent.
     *
     * @return the value of the still for this ActivityEvent.
     */
    public int getStill() {
        return this.stillConfidence;
    }

    /**
     * Returns the value of the unknown for this ActivityEvent.
     *
     * @return the value of the unknown for this ActivityEvent.
     */
    public int getUnknown() {
        return this.unknownConfidence;
    }

    /**
     * Returns the value of the walking for this ActivityEvent.
     *
     * @return the value of the walking for this ActivityEvent.
     */
    public int getWalking() {
        return this.walkingConfidence;
    }
}
