/*
 * Holds the error details a backend response carries; only hasRetry has a default, which is false
 * when it is absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackendErrorDto(
        val title: String?,
        val message: String?,
        val requestId: String?,
        val hasRetry: Boolean = false,
        val serviceErrorCode: String?,
        val developerMessage: String?

)
