/*
 * Forwards community lookups to the backend through a Retrofit proxy built from the authorizedV1
 * Retrofit instance. Each call builds a new request and enqueues it, so results and errors reach
 * the caller only through the callback.
 */
package app.http.adapters

import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

import app.api.BookingApi

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class CommunityApiClient(authorizedV1: Retrofit) : BookingApi {

    private val communityApi = authorizedV1.create(CommunityRetrofitApi::class.java)

    override fun listCommunities(page: Page?, callback: PagedHttpCallback<Community>) {
        // A null page leaves both query values null, and Retrofit leaves null query parameters
        // out. The request then goes to plain "communities" with no paging.
        communityApi.listCommunities(page?.items(), page?.after()).enqueue(callback)
    }

    override fun getCommunity(communityId: CommunityId, callback: HttpCallback<Community>) {
        // The id travels only as the path segment, taken from value(). Retrofit URL-encodes path
        // values by default.
        communityApi.getCommunity(communityId.value()).enqueue(callback)
    }

    interface CommunityRetrofitApi {
        @GET("communities")
        fun listCommunities(
            @Query("items") items: Int?,
            @Query("after") after: String?
        ): Call<List<Community>>

        @GET("communities/{CommunityId}")
        fun getCommunity(@Path("CommunityId") communityId: String): Call<Community>
    }
}
