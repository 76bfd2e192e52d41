/*
 * Closed set of authentication failure outcomes passed to listener onFailure callbacks; every case
 * is a singleton object except ApiError, which carries an optional message.
 */
package com.zalririx.sdk.api.services.authentication

/**
 * Errors that may occur during authentication.
 */
sealed class AuthenticationError {
    object InvalidCredentials : AuthenticationError()
    object BlockedUser : AuthenticationError()
    object Connectivity : AuthenticationError()
    data class ApiError(val message: String?) : AuthenticationError()
    object DoesNotExist : AuthenticationError()
    object NoNewUsers : AuthenticationError()
    object InvalidPhoneNumber : AuthenticationError()
    object TooManyRequests : AuthenticationError()
}
