/*
 * Turns a stream of journey states into a stream of trackers. Collecting TrackerFlow collects the
 * upstream through a Collector that maps each state and passes the result straight on, keeping no
 * state between emissions.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import app.journey.JourneyState
import com.zalririx.sdk.api.services.tracking.Tracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that extracts tracker information from journey state.
 */
class TrackerFlow(private val upstream: Flow<JourneyState>) : Flow<Tracker?> {
    override suspend fun collect(collector: FlowCollector<Tracker?>) {
        upstream.collect(Collector(collector))
    }

    /**
     * Collector that maps journey state to tracker.
     */
    class Collector(private val downstream: FlowCollector<Tracker?>) : FlowCollector<JourneyState> {
        override suspend fun emit(value: JourneyState) {
            // Only tracking and tracking-idle states carry a tracker; any other state emits null
            // rather than being skipped, so each upstream state yields exactly one downstream
            // value.
            val tracker = when (value) {
                is JourneyState.TrackingState -> value.tracker
                is JourneyState.TrackingIdleState -> value.tracker
                else -> null
            }
            downstream.emit(tracker)
        }
    }
}
