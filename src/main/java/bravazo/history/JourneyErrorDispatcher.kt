/*
 * Maps the SDK's journey-fetch failure callbacks onto a single emitError hook. Server and auth
 * failures become the feature's own exception types, network failures become a connectivity
 * exception, and unknown exceptions pass through unchanged.
 */
package bravazo.history

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxAuthException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxConnectivityException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxServerException
import com.zalririx.sdk.api.services.HistoricalDataProvider
import java.io.IOException

abstract class JourneyErrorDispatcher : HistoricalDataProvider.GetJourneyV3sDispatcher {

	override fun onServerError() = emitError(ZalririxServerException())

	override fun onAuthError() = emitError(ZalririxAuthException())

	/**
	 * The IOException itself is not handed on; only the connectivity type reaches emitError.
	 */
	override fun onNetworkError(e: IOException) = emitError(ZalririxConnectivityException())

	override fun onUnknownError(e: Exception) = emitError(e)

	abstract fun emitError(error: Throwable)
}
