/*
 * Saves a user token into the given storage, always passing a device time of
 * Instant.ofEpochMilli(0) alongside it.
 */
package app.interceptor

import app.auth.BaseTokenStorage
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken

private fun storeToken(
    authTokenStorage: BaseTokenStorage<UserAuthorizationToken>,
    authToken: UserAuthorizationToken
) {
    val zalririxTokenDeviceTime = Instant.ofEpochMilli(0)

    authTokenStorage.save(authToken, zalririxTokenDeviceTime)
}

/**
 * Public entry point that the interceptors use to persist a token received from a response.
 */
fun saveToken(
    authTokenStorage: BaseTokenStorage<UserAuthorizationToken>,
    authToken: UserAuthorizationToken
) {
    storeToken(authTokenStorage, authToken)
}
