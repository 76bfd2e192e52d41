/*
 * Sends PowerEvent objects through a SavingModePowerListener into a WarningManager. The manager's
 * callback appends each warning set it publishes to changes. The tests then compare that record,
 * and the manager's current set from copyWarnings(), with the sets they expect.
 */
package telberio

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.events.PowerEvent
import logging2.LogSink
import org.junit.Assert.assertEquals
import org.junit.Test
import servertime.OffsetType
import servertime.ServerTime

// The power-saving warning: raised when saving mode turns on, dropped when it turns off, and the
// journey listener hears only real changes.
class PowerSavingWarningTest {

    /**
     * Holds one entry per published set, so its length shows how many times the manager notified
     * its listener.
     */
    private val changes = mutableListOf<Set<JourneyTracking.Warning>>()
    private val warnings = WarningManager { changes += it }
    /**
     * The LogSink throws every log away, so only the warning state is checked.
     */
    private val listener = SavingModePowerListener(warnings, object : LogSink { override fun write(log: Log) {} })

    /**
     * Only the last PowerEvent argument changes between calls; the time and the other two values
     * stay fixed.
     */
    private fun power(savingMode: Boolean) =
        listener.onEvent(PowerEvent(ServerTime(OffsetType.DEVICE_TIME, Instant.now()), 0.5f, false, savingMode))

    @Test
    fun savingModeRaisesAndClearsTheWarningOncePerChange() {
        power(false)
        power(true)
        power(true)
        assertEquals(setOf(JourneyTracking.Warning.PowerSavingEnabled), warnings.copyWarnings())
        power(false)

        // Four power calls give only two entries: the repeated power(true) and the first
        // power(false) change nothing.
        assertEquals(listOf(setOf(JourneyTracking.Warning.PowerSavingEnabled), emptySet<JourneyTracking.Warning>()), changes)
        assertEquals(emptySet<JourneyTracking.Warning>(), warnings.copyWarnings())
    }

    @Test
    fun otherWarningsSurviveTheEndOfSavingMode() {
        // This warning is added straight to the manager, so ending saving mode must remove only
        // PowerSavingEnabled.
        warnings.addWarnings(setOf(JourneyTracking.Warning.OldClient))
        power(true)
        power(false)
        assertEquals(setOf(JourneyTracking.Warning.OldClient), warnings.copyWarnings())
    }
}
