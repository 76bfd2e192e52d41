/*
 * Sealed set of price lookup outcomes, so an exhaustive when must handle idle, loading, empty,
 * cleared, journey and error.
 */
package app.bravazo.journey

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.user.UserDetails

sealed class PriceResult {
    object Idle : PriceResult()
    
    object Loading : PriceResult()
    
    object Empty : PriceResult()
    
    object Cleared : PriceResult()
    
    /**
     * Only Journey holds a PriceState, which tracks calculation progress apart from the lookup
     * outcome.
     */
    data class Journey(
       val userDetails: UserDetails,
       val travelCards: String,
       val journey: JourneyV3,
       val priceState: PriceState
    ) : PriceResult()
    
    data class Error(
        val exception: UserFacingException
    ) : PriceResult()
}
