/*
 * Callbacks a token storage invokes after saving or clearing a token.
 */
package app.auth

import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken

interface TokenListener {
    fun onTokenSaved(token: ZalririxAuthorizationToken)
    fun onTokenCleared()
}
