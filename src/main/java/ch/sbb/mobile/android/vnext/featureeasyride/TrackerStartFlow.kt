/*
 * Maps a stream of trackers to check-in details the same way TrackerFlow maps journey states:
 * collect wraps the downstream in a Collector that converts each tracker and re-emits it one for
 * one.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import app.journey.CheckInInfo
import com.zalririx.sdk.api.services.tracking.Tracker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that extracts check-in information from tracker.
 */
class TrackerStartFlow(private val upstream: Flow<Tracker?>) : Flow<CheckInInfo?> {
    override suspend fun collect(collector: FlowCollector<CheckInInfo?>) {
        upstream.collect(Collector(collector))
    }

    /**
     * Collector that maps tracker to check-in info.
     */
    class Collector(private val downstream: FlowCollector<CheckInInfo?>) : FlowCollector<Tracker?> {
        override suspend fun emit(value: Tracker?) {
            // A null tracker gives null check-in info, while a tracker without a start time still
            // gives a CheckInInfo whose time is null; a start one second after the epoch becomes
            // 1000.
            val checkInInfo = value?.let {
                CheckInInfo(checkInTimeInMillis = it.trackerStartTime?.toEpochMilli())
            }
            downstream.emit(checkInInfo)
        }
    }
}
