/*
 * Wraps an app domain string that Gson reads and writes under the "appDomain" key; of builds it
 * without any checks.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

data class AppDomain private constructor(@SerializedName("appDomain") val value: String) {
    companion object {
        @JvmStatic
        fun of(appDomain: String): AppDomain {
            return AppDomain(appDomain)
        }
    }
}
