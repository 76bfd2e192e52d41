/*
 * Base session tied to one user, where subclasses define what logout does.
 */
package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.User

abstract class Session(val user: User) {

    abstract fun logout()

}
