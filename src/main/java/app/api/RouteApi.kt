/*
 * Declares three asynchronous journey calls that all yield JourneyV3 values that may be null: a
 * page of journeys, one journey found by tracker id, and one found by its string journey id.
 */
package app.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

/**
 * Journeys of the signed-in user.
 */
interface RouteApi {
    fun fetchJourneys(page: Page, callback: PagedHttpCallback<JourneyV3?>)

    fun fetchJourneyByTrackerId(trackerId: TrackerId, callback: HttpCallback<JourneyV3?>)

    fun fetchJourney(journeyId: String, callback: HttpCallback<JourneyV3?>)
}

