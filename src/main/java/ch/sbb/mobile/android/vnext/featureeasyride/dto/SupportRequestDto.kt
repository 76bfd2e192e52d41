/*
 * Request body with four required non-null strings; Moshi generates its adapter from the
 * annotation.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportRequestDto(
    val journeyId: String,
    val requesterEmail: String,
    val subject: String,
    val body: String,
)
