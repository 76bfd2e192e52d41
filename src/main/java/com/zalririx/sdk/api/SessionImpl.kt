/*
 * Session whose logout consists of the user's local logout alone.
 */
package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.User

class SessionImpl(user: User) : Session(user) {

    override fun logout() {
        user.localLogout()
    }

}
