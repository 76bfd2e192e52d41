package telberio

import app.journey.state.HasNotReadyReasons
import app.journey.state.JourneyState
import app.journey.state.JourneyStateManager
import app.tracking.TrackingCoordinator
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest
import com.zalririx.sdk.internal.adapters.json.toWarning
import compatibility.CompatibilityChecker
import java.util.EnumSet

internal class CompatibilityListener(
    private val journeyContext: TrackingCoordinator,
    private val journeyStateManager: JourneyStateManager,
    private val warningManager: WarningManager,
) : CompatibilityChecker.Listener {

    private var lastNotReadyReason: JourneyTracking.NotReadyReason? = null

    private fun copyNotReadyReasons(journeyState: JourneyState): EnumSet<JourneyTracking.NotReadyReason> {
        val notReadyReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason::class.java)

        notReadyReasons.addAll((journeyState as HasNotReadyReasons).reasons)
        return notReadyReasons
    }

    /**
     * Only for state value NOT_READY: drops the given reasons from a copy of the current ones, re-adds the
     * current compatibility reason if any, then requests ready when nothing remains, otherwise
     * not-ready with the rest.
     */
    private fun updateNotReadyReasons(
        initialJourneyState: JourneyState,
        notReadyReasons: EnumSet<JourneyTracking.NotReadyReason>,
    ) {
        // State value NOT_READY is the one that carries not-ready reasons
        if (initialJourneyState.value == JourneyTracking.State.NOT_READY) {
            val newNotReadyReasons = copyNotReadyReasons(initialJourneyState)

            // Nothing is requested unless a reason was actually removed, so an empty argument set
            // never triggers a state change.
            val changed = newNotReadyReasons.removeAll(notReadyReasons)
            if (changed) {
                journeyContext.compatibilityChecker.currentCompatibility.toNotReadyReason()?.let { notReadyReason ->
                    newNotReadyReasons.add(notReadyReason)
                }

                if (newNotReadyReasons.isEmpty()) {
                    journeyStateManager.requestReadyState()
                } else {
                    journeyStateManager.setStateToNotReady(newNotReadyReasons)
                }
            }
        }
    }

    /**
     * A warning takes precedence: when the result maps to a warning, not-ready reasons are left
     * untouched.
     */
    override fun onCompatibilityResult(compatibilityRest: CompatibilityRest) {
        val initialJourneyState = journeyStateManager.state
        val warningReason = compatibilityRest.toWarning()
        val notReadyReason = compatibilityRest.toNotReadyReason()

        if (warningReason != null) {
            warningManager.addWarnings(setOf(warningReason))
        } else if (notReadyReason == null) {
            // A compatible result passes the last compatibility reason, if any, so it is removed.
            val notReadyReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason::class.java)
            lastNotReadyReason?.let { notReadyReasons.add(it) }

            updateNotReadyReasons(initialJourneyState, notReadyReasons)
        } else {
            lastNotReadyReason = notReadyReason
            when (initialJourneyState.value) {
                JourneyTracking.State.SYNC,

                JourneyTracking.State.READY -> {
                    journeyStateManager.requestNotReadyReasons(notReadyReason)
                }

                JourneyTracking.State.NOT_READY -> {
                    // Adds to a copy of the state's reason set; a request is made only when the
                    // reason was new.
                    val notReadyReasons = copyNotReadyReasons(initialJourneyState)
                    if (notReadyReasons.add(notReadyReason)) {
                        journeyStateManager.setStateToNotReady(notReadyReasons)
                    }
                }
                else -> Unit
            }
        }
    }
}
