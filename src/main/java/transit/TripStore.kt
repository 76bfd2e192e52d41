/*
 * Implements TransitDataProvider on two HTTP adapters, one for communities and one for tariffs, by
 * turning each adapter callback into calls on the caller's dispatcher. Single items go through
 * callback, which maps a missing body to not found. Tariff pages go through pagedCallback, which
 * passes each page on unchanged. The full community list is gathered by requesting one page after
 * another. Every failure goes through fail, where the common authed-error handler has the first
 * say.
 */
package transit

import app.api.BookingApi
import app.api.TariffAdapter
import app.auth.CommonErrorHandler
import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.pass.tariff.Tariff
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.services.TransitDataProvider
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.api.utils.Dispatcher
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

/**
 * Communities and tariffs from the SDK's API; every request ends in exactly one dispatcher call.
 */
class TripStore(
    private val tariffHttpAdapter: TariffAdapter,
    private val communityHttpAdapter: BookingApi
) : TransitDataProvider {

    override fun getAllCommunities(dispatcher: TransitDataProvider.GetCommunitiesDispatcher) {
        // Starts with no page and with an empty list that collects the items of every page.
        fetchCommunities(null, mutableListOf(), dispatcher)
    }

    /** Follows the next-page links until the last page, then hands over all communities. */
    private fun fetchCommunities(page: Page?, collected: MutableList<Community>, dispatcher: TransitDataProvider.GetCommunitiesDispatcher) {
        communityHttpAdapter.listCommunities(page, object : PagedHttpCallback<Community>() {
            override fun onSuccess(data: PagedContainer<Community>) {
                collected.addAll(data.items)
                val next = data.nextPage
                // Each success requests the next page from inside the callback; e.g. pages of 20,
                // 20 and 5 items end in a single onResult with 45 communities.
                if (next == null) dispatcher.onResult(collected) else fetchCommunities(next, collected, dispatcher)
            }

            // A failure on any page reports only the error; the communities collected so far are
            // never handed over.
            override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
        })
    }

    override fun getCommunity(communityId: CommunityId, dispatcher: TransitDataProvider.GetCommunityDispatcher) {
        communityHttpAdapter.getCommunity(communityId, callback(dispatcher))
    }

    override fun getCommunityTariffs(communityId: CommunityId, page: Page, dispatcher: TransitDataProvider.GetTariffsDispatcher) {
        tariffHttpAdapter.fetchCommunityTariffs(communityId, page, pagedCallback(dispatcher))
    }

    override fun getTariffs(page: Page, dispatcher: TransitDataProvider.GetTariffsDispatcher) {
        tariffHttpAdapter.fetchTariffs(page, pagedCallback(dispatcher))
    }

    override fun getTariff(tariffId: TariffId, dispatcher: TransitDataProvider.GetTariffDispatcher) {
        tariffHttpAdapter.fetchTariff(tariffId, callback(dispatcher))
    }

    /**
     * D must be both an authed dispatcher and a not-found dispatcher, so onNotFound can be called
     * without a type check.
     */
    private fun <T, D> callback(dispatcher: D): HttpCallback<T>
        where D : DispatcherWithAuthedApiCall<T>, D : Dispatcher.NotFound = object : HttpCallback<T>() {
        override fun onSuccess(data: T?) {
            // A successful response without a body counts as not found rather than as an error.
            if (data != null) dispatcher.onResult(data) else dispatcher.onNotFound()
        }

        override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
    }

    /**
     * This callback never requests further pages; the caller receives each page with its nextPage
     * as it came.
     */
    private fun pagedCallback(dispatcher: TransitDataProvider.GetTariffsDispatcher) = object : PagedHttpCallback<Tariff>() {
        override fun onSuccess(data: PagedContainer<Tariff>) = dispatcher.onResult(data)

        override fun onFailure(errorResponse: ErrorResponseInternal) = fail(errorResponse, dispatcher)
    }

    /** Common errors first; a not-found goes to onNotFound where the dispatcher has it, anything else is unknown. */
    private fun fail(errorResponse: ErrorResponseInternal, dispatcher: DispatcherWithAuthedApiCall<*>) {
        // When handleAuthedError returns true the error counts as handled and no other dispatcher
        // method is called here.
        if (CommonErrorHandler.handleAuthedError(errorResponse, dispatcher)) return
        if (errorResponse.getKind() == ErrorResponseInternal.Kind.NOT_FOUND_ERROR && dispatcher is Dispatcher.NotFound) {
            dispatcher.onNotFound()
        } else {
            // The error message and its throwable are wrapped in one Exception, so the dispatcher
            // gets both.
            dispatcher.onUnknownError(Exception(errorResponse.message, errorResponse.getThrowable()))
        }
    }
}
