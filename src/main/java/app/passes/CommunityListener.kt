package app.passes

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * Listener on whether a set of communities changed.
 */
interface CommunityListener {
    /**
     * Receives the full current list of communities, not just the ones that changed.
     */
    fun onCommunitiesChanged(currentCommunities: List<CommunityId>)
}
