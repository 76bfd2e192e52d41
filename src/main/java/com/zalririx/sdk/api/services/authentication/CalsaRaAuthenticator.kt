/*
 * Listener contract reporting a requested CalsaRa token, an AuthenticationError, or success.
 */
package com.zalririx.sdk.api.services.authentication

interface CalsaRaAuthenticator {


    interface Listener {
        fun onRequesting(token: CalsaRaToken)
        fun onFailure(error: AuthenticationError)
        fun onSuccess()
    }
}
