/*
 * One shared object: CoreNavigation writes deviceState on start, refresh and populate, and
 * provideNavigation returns a single CoreNavigation built on first use.
 */
package com.cyletec.core

import com.cyletec.model.domain.VibeDeviceState
import com.cyletec.vibe.Navigation

/**
 * Holds the device state the SDK computes with; when none is set, callers use the system clock.
 */
object DeviceStateProvider {

    /**
     * Volatile, so a state set on one thread is visible to readers on another.
     */
    @Volatile
    var deviceState: VibeDeviceState? = null

    @JvmStatic
    fun current(): DeviceStateProvider = this

    private val navigation: Navigation by lazy { CoreNavigation() }

    fun provideNavigation(): Navigation = navigation
}
