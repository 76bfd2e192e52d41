/*
 * Authenticates with the SDK for an unauthorized context. It builds a token from the ticket
 * repository and a language from the manager's tag, then suspends in the auth listener. A blocked
 * user or a credential failure sets a session-state flag, and any other exception is posted as a
 * user-facing error. The listener's unauthorized job is cleared at the end.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.util.Log
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxAuthException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxUserBlockedException
import app.journey.extensions.toUserFacing
import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import kotlinx.coroutines.flow.update

internal suspend fun BravaZoManager.unauthenticatedSuspendLambda(
    sdkAuthListener: BravaZoManager.BravaZoAuthListener,
    unauthorizedContext: UnauthorizedContext
) {
    try {
        val token = CalsaRaToken.create(ticketRepository.requestToken())
        val language = Language.of(languageTag)
        sdkAuthListener.authenticateCalsaRaSuspend(unauthorizedContext, token, language)
    } catch (e: Exception) {
        // Failures in token creation or language parsing land here too and take the same path as
        // SDK errors.
        Log.e(BravaZoManager.tag, e.message, e)
        when (e) {
            is ZalririxUserBlockedException -> {
                // update applies the copy atomically and keeps the other session fields as they
                // were.
                sessionStateMutable.update { it.copy(isBlocked = true) }
            }
            is ZalririxAuthException -> {
                sessionStateMutable.update { it.copy(authIssue = true) }
            }
            else -> {
                errorChannel.post(e.toUserFacing())
            }
        }
    }
    // Runs after a success and after each handled failure alike.
    sdkAuthListener.setUnauthorizedJob(null)
}
