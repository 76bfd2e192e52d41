/*
 * Close strategies whose toString returns the stored name, identical to the constant; SDK_DRIVEN
 * is the default.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

enum class TrackerCloseStrategy(private val strategyName: String) {
    BACKEND_DRIVEN("BACKEND_DRIVEN"), SDK_DRIVEN("SDK_DRIVEN");

    companion object {
        val default: TrackerCloseStrategy
            get() = SDK_DRIVEN
    }

    override fun toString(): String {
        return strategyName
    }
}
