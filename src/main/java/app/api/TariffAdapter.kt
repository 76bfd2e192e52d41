/*
 * Declares asynchronous tariff queries: paged lists, either across all tariffs or narrowed to one
 * community, and a single tariff by TariffId. Here the page argument is required. Paged results
 * arrive through PagedHttpCallback and the single one through HttpCallback.
 */
package app.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.pass.tariff.Tariff
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

/**
 * Tariffs, all or of one community.
 */
interface TariffAdapter {
    fun fetchCommunityTariffs(
        communityId: CommunityId,
        page: Page,
        callback: PagedHttpCallback<Tariff>,
    )

    fun fetchTariffs(page: Page, callback: PagedHttpCallback<Tariff>)

    fun fetchTariff(tariffId: TariffId, callback: HttpCallback<Tariff>)
}

