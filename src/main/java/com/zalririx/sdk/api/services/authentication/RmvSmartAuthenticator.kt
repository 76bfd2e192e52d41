/*
 * Listener contract reporting a requested RmvSmart token, an AuthenticationError, or success.
 */
package com.zalririx.sdk.api.services.authentication

interface RmvSmartAuthenticator {

    interface Listener {
        fun onRequesting(token: RmvSmartToken)
        fun onFailure(error: AuthenticationError)
        fun onSuccess()
    }
}
