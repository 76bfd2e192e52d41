package ch.sbb.mobile.android.vnext.featureeasyride

import app.commuting2.AuthManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the login state and forwards each change to the manager.
 */
internal suspend fun collectAuthState(manager: BravaZoManager) {
    val authManager = manager.getJourneyRepository().authStateFlow
    // Suspends for as long as the login flow emits; each emission calls the manager again, so
    // repeated authorized states register again.
    authManager.collect(AuthStateCollector(manager))
}

/**
 * Collector for authentication state changes.
 */
internal class AuthStateCollector(private val manager: BravaZoManager) : FlowCollector<AuthManager.LoginState> {
    override suspend fun emit(value: AuthManager.LoginState) {
        // Any state other than authorized, not only an explicit logout, ends the session through
        // logoutFrom.
        if (value == AuthManager.LoginState.AUTHORIZED) {
            manager.registerAuthListener()
        } else {
            manager.logoutFrom()
        }
    }
}
