/*
 * Keeps a synchronized list of TokenListener callbacks and declares the get, save, logout and
 * clear operations that subclasses implement. Subclasses call the notify methods after changing
 * stored state, and each notification walks a copy of the list.
 */
package app.auth

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import java.util.ArrayList
import java.util.Collections

abstract class BaseTokenStorage<T : ZalririxAuthorizationToken> {

    private val tokenListeners: MutableList<TokenListener> =
        Collections.synchronizedList(arrayListOf())

    /**
     * The copy is taken under the list's lock so callbacks run without holding it; a listener
     * added during a notification only sees later events.
     */
    private fun snapshotListeners(): List<TokenListener> {
        return synchronized(tokenListeners) {
            Collections.synchronizedList(ArrayList(tokenListeners))
        }
    }

    protected fun notifyTokenSaved(token: ZalririxAuthorizationToken) {
        snapshotListeners().forEach { it.onTokenSaved(token) }
    }

    protected fun notifyTokenCleared() {
        snapshotListeners().forEach { it.onTokenCleared() }
    }

    abstract fun getToken(): T?

    abstract fun save(token: T, expiresAt: Instant)

    abstract fun logout()

    abstract fun clear(notify: Boolean)

    fun addTokenListener(tokenListener: TokenListener) {
        synchronized(tokenListeners) {
            tokenListeners.add(tokenListener)
        }
    }
}
