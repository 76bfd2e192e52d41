/*
 * Implements TariffAdapter by turning each request into an asynchronous Retrofit call against the
 * tariffs endpoints and passing the result to the caller's callback. One proxy of the nested
 * TariffApi interface is built from the given Retrofit instance and shared by all three methods.
 * Paging uses an item count plus an optional after cursor, both taken from Page.
 */
package app.http.adapters

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.pass.tariff.Tariff
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import app.api.TariffAdapter
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class TariffHttpAdapterImpl(authorizedV2: Retrofit) :
    TariffAdapter {
    private val api = authorizedV2.create(TariffApi::class.java)

    override fun fetchCommunityTariffs(
        communityId: CommunityId,
        page: Page,
        callback: PagedHttpCallback<Tariff>,
    ) {
        // The community filter uses the same tariffs path with one extra query parameter. enqueue
        // runs the call asynchronously, so this method returns before the callback fires.
        api.fetchCommunityTariffPage(
            page.items(),
            page.after(),
            communityId.value(),
        ).enqueue(callback)
    }

    override fun fetchTariffs(page: Page, callback: PagedHttpCallback<Tariff>) {
        api.fetchTariffPage(page.items(), page.after()).enqueue(callback)
    }

    override fun fetchTariff(tariffId: TariffId, callback: HttpCallback<Tariff>) {
        api.fetchTariffById(tariffId.value()).enqueue(callback)
    }

    interface TariffApi {
        @GET("tariffs")
        fun fetchTariffPage(
            @Query("items") items: Int,
            @Query("after") after: String?,
        ): Call<List<Tariff>>

        /**
         * Same path as fetchTariffPage. A null communityId drops the filter, so the request then
         * matches fetchTariffPage.
         */
        @GET("tariffs")
        fun fetchCommunityTariffPage(
            @Query("items") items: Int,
            @Query("after") after: String?,
            @Query("communityId") communityId: String?,
        ): Call<List<Tariff>>


        /**
         * The tariff id fills the path segment, for example tariffs/{id}, and the response body is
         * one Tariff rather than a list.
         */
        @GET("tariffs/{tariffId}")
        fun fetchTariffById(@Path("tariffId") tariffId: String): Call<Tariff>
    }
}
