/*
 * Reacts to session authentication changes by updating the shared tracking coordinator's auth
 * state. On authentication it marks the state authorized, runs a compatibility check and then
 * resumes the tracker. On loss of authentication it marks the state unauthorized, clears the
 * tracker's data and asks the journey state manager for a state sync.
 */
package telberio

import app.auth.sms.SessionAuthListener
import app.journey.state.JourneyStateManager
import app.tracking.TrackingCoordinator
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import compatibility.CompatibilityChecker

internal class AuthStateListener(
    private val journeyContext: TrackingCoordinator,
    private val journeyStateManager: JourneyStateManager,
    private val compatibilityChecker: CompatibilityChecker,
) : SessionAuthListener {

    /**
     * Read once at construction, so every callback uses this same tracker.
     */
    private val tracker =  journeyContext.tracker

    override fun onAuthenticated(session: Session) {
        val user = session.user
        "onAuthenticated() with token hash=${user.authorizationToken?.value()?.hashCode() ?: 0}"

        journeyContext.authState =  AuthState.AUTHORIZED
        compatibilityChecker.check()

        tracker.resume()
    }

    override fun onUnauthenticated(unauthorizedContext: UnauthorizedContext) {
        journeyContext.authState = AuthState.UNAUTHORIZED
        tracker.setTrackerData(trackerData = null)
        journeyStateManager.requestSyncState()
    }

    private companion object
}
