/*
 * Turns power events into the power-saving warning on the shared warning manager. Each event is
 * logged and compared with the previous one. On the first event, or when saving mode flips, the
 * warning is added or removed. The event is then kept for the next comparison.
 */
package telberio

import app.tracking.events.PowerListener
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.events.PowerEvent
import logging2.LogSink
import logging2.logDebug

internal class SavingModePowerListener(
    private val warningManager: WarningManager,
    private val logService: LogSink,
) : PowerListener() {

    private companion object {
        const val LOG_TAG = "TelbeRio#SaveModePowerEventListenerImpl"
    }

    var lastPowerEvent: PowerEvent? = null
        private set

    private fun applySavingMode(savingMode: Boolean) {
        val psmWarnings = setOf(JourneyTracking.Warning.PowerSavingEnabled)

        if (savingMode == true) {
            warningManager.addWarnings(psmWarnings)
        } else {
            warningManager.removeWarnings(psmWarnings)
        }
    }

    override fun onEvent(newEvent: PowerEvent) {
        logService.logDebug(
            LOG_TAG,
            "SaveModePowerEventListener.onEvent: $newEvent",
        )

        val lastPowerEvent = this.lastPowerEvent
        // A null previous event means this is the first one, so the current mode is always applied
        // once, including when saving mode is off.
        if ((lastPowerEvent == null) || (newEvent.savingMode != lastPowerEvent.savingMode)) {
            logService.logDebug(
                LOG_TAG,
                "SaveModePowerEventListener.lastPowerEvent.savingMode != newEvent.savingMode",
            )
            applySavingMode(newEvent.savingMode)
        } else {
            logService.logDebug(
                LOG_TAG,
                "SaveModePowerEventListener.nothing to do here",
            )
        }
        // Stored even when nothing changed, so the next comparison uses the latest event.
        this.lastPowerEvent = newEvent
    }
}
