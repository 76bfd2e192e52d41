/*
 * Callbacks for loaded tracker data. onError may carry the tracker data it concerns, or null.
 */
package listeners

import app.error.ApiException
import com.zalririx.sdk.internal.domains.TrackerWarning
import tracking.data.TrackerData

/**
 * Told by the trackers manager about the tracker data it loads or fails to load.
 */
interface TrackerDataListener {
    fun onWarning(warning: TrackerWarning)

    fun onUpdate(source: TrackerData)

    fun onError(trackerData: TrackerData?, e: ApiException)
}
