/*
 * Holds the registrationId that PushRegisterResponseDtoJsonAdapter reads and writes.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PushRegisterResponseDto(val registrationId: String)
