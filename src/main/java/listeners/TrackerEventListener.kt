/*
 * Unlike the data listener, state changes and errors name the source tracker. Every state change
 * carries both the latest data and the new tracker state.
 */
package listeners

import app.error.ApiException
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.TrackerWarning
import tracking.data.TrackerData

/**
 * Told about the running tracker's updates, warnings and errors.
 */
interface TrackerEventListener {
    fun onTrackerStateChanged(source: Tracker, update: TrackerData, trackerState: TrackerState)

    fun onTrackerWarning(warning: TrackerWarning)

    fun onTrackerError(source: Tracker, ex: ApiException)
}
