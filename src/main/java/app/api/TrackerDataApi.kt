package app.api

import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.TrackerDataRest

/**
 * Handle tracker creation
 */
interface TrackerDataApi {
    /**
     * Create tracker
     */
    fun <S> createTracker(
        checkInStationId: String,
        checkInStationName: String,
        proposedStationId: String,
        communityId: CommunityId,
        classLevel: ClassLevel,
        checkInStationSource: S,
        beOutEnabled: Boolean,
        externalData: Map<String, String>?,
        callback: HttpCallback<TrackerDataRest>,
    )

    /**
     * Fetch tracker data
     */
    fun fetchTrackerData(callback: HttpCallback<TrackerDataRest>)
}
