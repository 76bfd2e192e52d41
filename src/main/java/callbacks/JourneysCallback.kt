/*
 * Collapses the SDK's four journey-history failure callbacks into the single onError that
 * implementers supply: server, auth and network failures become the feature's own exception types,
 * and unknown errors pass through unchanged.
 */
package callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxAuthException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxConnectivityException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxServerException
import com.zalririx.sdk.api.services.HistoricalDataProvider
import java.io.IOException

/**
 * Journey history dispatcher with one error path: every SDK failure reaches [onError], mapped to
 * the feature's exceptions as JourneyErrorDispatcher maps them.
 */
interface JourneysCallback : HistoricalDataProvider.GetJourneyV3sDispatcher {

    fun onError(throwable: Throwable)

    override fun onServerError() = onError(ZalririxServerException())

    override fun onAuthError() = onError(ZalririxAuthException())

    /**
     * The IOException itself is not forwarded; onError only ever sees a fresh connectivity
     * exception.
     */
    override fun onNetworkError(e: IOException) = onError(ZalririxConnectivityException())

    override fun onUnknownError(e: Exception) = onError(e)
}
