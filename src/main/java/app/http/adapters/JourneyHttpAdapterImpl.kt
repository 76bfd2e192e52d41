/*
 * Provides journey lookups over an authorized Retrofit instance: a paged list, a lookup by tracker
 * id and a lookup by journey id. Each method only builds the call and enqueues it with the
 * caller's callback, so it returns before any response arrives and all results and errors reach
 * the callback.
 */
package app.http.adapters

import app.api.RouteApi
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class JourneyHttpAdapterImpl(
    authorized: Retrofit
) : RouteApi {

    interface Api {
        /**
         * items sets the page size and after is the cursor; a null after leaves out that query
         * parameter.
         */
        @GET("v3/users/me/journeys")
        fun getJourneys(@Query("items") items: Int, @Query("after") after: String?): Call<List<JourneyV3?>>

        @GET("v3/users/me/journeyByTrackerId/{trackerId}")
        fun getJourneyByTrackerId(@Path("trackerId") trackerId: String?): Call<JourneyV3?>

        @GET("v3/users/me/journeys/{journeyId}")
        fun getJourney(@Path("journeyId") journeyId: String?): Call<JourneyV3?>
    }

    private val journeyApi: Api = authorized.create(Api::class.java)

    override fun fetchJourneys(page: Page, callback: PagedHttpCallback<JourneyV3?>) {
        // Both values are copied from the Page as given, so the page size is not checked here.
        journeyApi.getJourneys(page.items(), page.after())
            .enqueue(callback)
    }

    override fun fetchJourneyByTrackerId(trackerId: TrackerId, callback: HttpCallback<JourneyV3?>) {
        journeyApi.getJourneyByTrackerId(trackerId.value())
            .enqueue(callback)
    }

    /**
     * The id is used as a path segment, which Retrofit URL-encodes by default.
     */
    override fun fetchJourney(journeyId: String, callback: HttpCallback<JourneyV3?>) {
        journeyApi.getJourney(journeyId)
            .enqueue(callback)
    }
}
