/*
 * Tracks whether a token exists and pushes that authorized or unauthorized state to two queues of
 * registered listeners. It remembers the last state each listener was told, so a listener is
 * called again only when that state changes. Token saves and clears arrive through the
 * TokenListener callbacks, which run notifyAllListeners. Subclasses supply the token and session
 * through getToken and getSession, and the per-listener state map is touched only while holding
 * lock.
 */
package app.auth

import app.auth.sms.SessionAuthListener
import com.zalririx.sdk.api.AuthListener
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.authentication.AuthState.AUTHORIZED
import com.zalririx.sdk.api.services.authentication.AuthState.UNAUTHORIZED
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import java.util.concurrent.ConcurrentLinkedQueue

abstract class AuthStateNotifier(private val unauthorizedContext : UnauthorizedContext) : TokenListener {

    private val authListeners = ConcurrentLinkedQueue<AuthListener>()
    private val externalListeners = ConcurrentLinkedQueue<SessionAuthListener>()
    /**
     * Last state sent to each listener; a listener with no entry counts as never notified. It is
     * read and written only inside synchronized(lock) blocks, since HashMap is not thread-safe.
     */
    private val listenerStates = HashMap<AuthListener, AuthState>()
    private val lock = Object()

    abstract fun getToken(): ZalririxAuthorizationToken?
    abstract fun getSession(): Session

    /**
     * Calls a listener only when the state differs from what it was last told, unless force is
     * set. For example, a listener told AUTHORIZED hears nothing when another token is saved, but
     * gets onUnauthenticated once the token is cleared. Callers must hold lock.
     */
    private fun notifyListener(state: AuthState, listener: AuthListener, force: Boolean) {
        if (state == AUTHORIZED) {
            if (force || listenerStates[listener] != AUTHORIZED) {
                listener.onAuthenticated(getSession())
                listenerStates[listener] = state
            }
        } else {
            if (force || listenerStates[listener] != UNAUTHORIZED) {
                listener.onUnauthenticated(unauthorizedContext)
                listenerStates[listener] = state
            }
        }
    }

    private fun notifyExternalListeners() = synchronized(lock) {
        getAuthState().let { state ->
            externalListeners.forEach {
                notifyListener(state, it, false)
            }
        }
    }

    /**
     * Notifies every listener in authListeners, not externalListeners; force re-sends the current
     * state to each one even if it is unchanged.
     */
    fun notifyAuthStateExternal(force: Boolean = false) = synchronized(lock) {
        getAuthState().let { state ->
            authListeners.forEach {
                notifyListener(state, it, force)
            }
        }
    }

    override fun onTokenSaved(token: ZalririxAuthorizationToken) = notifyAllListeners()
    override fun onTokenCleared() = notifyAllListeners()

    /**
     * A newly added listener has no recorded state, so it is told the current state at once.
     */
    fun addAuthListener(authListener: AuthListener) = synchronized(lock) {
        this.authListeners.add(authListener)
        notifyListener(getAuthState(), authListener, false)
    }

    fun addExternalListener(authListener: SessionAuthListener) = synchronized(lock){
        this.externalListeners.add(authListener)
        notifyListener(getAuthState(), authListener, false)
    }

    fun removeAuthListener(authListener: AuthListener) = synchronized(lock) {
        this.authListeners.remove(authListener)
        val removedWasNotifiedAs = this.listenerStates.remove(authListener)
    }

    /**
     * Each of the two calls takes the lock on its own, so another thread may act between them.
     */
    fun notifyAllListeners() {
        notifyExternalListeners()
        notifyAuthStateExternal()
    }

    /**
     * Derived only from whether getToken returns a value.
     */
    fun getAuthState() = if (getToken() != null) AUTHORIZED else UNAUTHORIZED
}
