/*
 * Wraps an app name and passes the input to StringValidator.validate before building it.
 */
package com.zalririx.sdk.internal.domains

import app.auth.StringValidator

data class AppName private constructor(val value: String) {
    companion object {
        fun of(appName: String): AppName {
            StringValidator.validate(appName)
            return AppName(appName)
        }
    }
}
