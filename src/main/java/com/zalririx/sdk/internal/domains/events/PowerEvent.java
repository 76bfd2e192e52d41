package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import com.google.gson.annotations.SerializedName;

import servertime.ServerTime;

/**
 * Battery, plug and power saving state of the device.
 *
 */
public class PowerEvent extends TrackingEvent {

    /**
     * PowerEvent type constant.
     */
    private static final TrackingEventType powerType = TrackingEventType.POWER;

    /**
     * The level of the battery in percentage to set.
     */
    @SerializedName("batteryLevel")
    public final float batteryLevel;

    /**
     * The state of the plugged to set.
     */
    @SerializedName("plugged")
    public final boolean plugged;

    /**
     * The state of the savingMode to set.
     */
    @SerializedName("savingMode")
    public final boolean savingMode;

    /**
     * Default constructor for the PowerEvent.
     *
     * @param _batteryLevel The level of the battery in percentage to set.
     * @param _plugged      The state of the plugged to set.
     * @param _savingMode   The state of the savingMode to set.
     * @param serverTime    The time of the event.
     */
    public PowerEvent(final ServerTime serverTime, final float _batteryLevel, final boolean _plugged,
                      final boolean _savingMode) {
        // The source is always APP for power events.
        super(powerType, TrackingEventSource.APP, serverTime);
        this.batteryLevel = _batteryLevel;
        this.plugged = _plugged;
        this.savingMode = _savingMode;
    }


    /**
     * hashCode is not overridden, so equal PowerEvents may still hash differently in hash based
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PowerEvent)) {
            return false;
        }
        PowerEvent powerEvent = (PowerEvent) o;
        // Battery levels match when they differ by at most 0.0099, for example 0.50 and 0.505 give
        // 0.005 * 100 = 0.5 <= 0.99; timestamps are not compared.
        return Math.abs(batteryLevel - powerEvent.batteryLevel) * 100 <= 0.99 &&
                plugged == powerEvent.plugged &&
                savingMode == powerEvent.savingMode;
    }

    @Override
    public String toString() {
        return "PowerEvent{" + "batteryLevel=" + batteryLevel + ", plugged=" + plugged + ", savingMode=" + savingMode +
                '}';
    }
}
