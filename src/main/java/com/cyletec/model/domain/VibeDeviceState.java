/*
 * Holds the device's current location, which the setter can replace, and a date fixed at
 * construction. The no-argument constructor passes mask 3 to the default-arguments constructor.
 * That makes the location null and the date the moment the object is built.
 */
package com.cyletec.model.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Current state of the device.
public final class VibeDeviceState {
    private final Date currentDate;
    @Nullable
    private Location currentLocation;

    public VibeDeviceState() {
        this(null, null, 3, null);
    }

    public VibeDeviceState(@Nullable Location currentLocation,
                           @NonNull Date currentDate) {
        this.currentLocation = currentLocation;
        this.currentDate = currentDate;
    }

    // Default-arguments constructor: bit 1 defaults the location, bit 2 defaults the date.
    public VibeDeviceState(Location location, Date date, int defaultsMask,
                           DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the given location but replaces the date with new Date(). Mask 0
        // keeps both arguments as passed.
        this((defaultsMask & 1) != 0 ? null : location,
                (defaultsMask & 2) != 0 ? new Date() : date);
    }

    @Nullable
    public final Location getCurrentLocation() {
        return this.currentLocation;
    }

    public final void setCurrentLocation(@Nullable Location value) {
        this.currentLocation = value;
    }

    @NonNull
    public final Date getCurrentDate() {
        return this.currentDate;
    }
}
