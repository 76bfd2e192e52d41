/*
 * Watches the manager's tracker state and hides the commuting widgets through the host on every
 * emission; collecting suspends for as long as that flow keeps emitting.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context
import app.feature.control.CommutingWidgetsHost
import com.zalririx.sdk.api.services.tracking.Tracker
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects tracker state changes to manage widgets commuting.
 */
internal suspend fun collectTrackers(
    manager: BravaZoManager,
    host: CommutingWidgetsHost,
    context: Context,
) {
    val trackerFlow = manager.trackerState
    trackerFlow.collect(TrackerStateCollector(host, context))
}

/**
 * Collector for tracker state changes.
 */
internal class TrackerStateCollector(
    private val host: CommutingWidgetsHost,
    private val context: Context,
) : FlowCollector<Tracker?> {
    override suspend fun emit(value: Tracker?) {
        // The tracker value is never inspected, so a null tracker and a real one both hide the
        // widgets.
        host.hideCommutingWidgets(context)
    }
}
