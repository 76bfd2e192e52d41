/*
 * Declares the community calls: a paged listing, whose page argument may be null, and a single
 * community fetched by its CommunityId, both answered through callbacks.
 */
package app.api

import com.zalririx.sdk.api.domains.Community
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback

/**
 * Communities of the SDK's API (list and single).
 */
interface BookingApi {
    fun listCommunities(page: Page?, callback: PagedHttpCallback<Community>)

    fun getCommunity(communityId: CommunityId, callback: HttpCallback<Community>)
}

