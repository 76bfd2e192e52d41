/*
 * Holds an optional set of topic name strings for JSON transfer.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotificationTopicsDto(
  val notificationTopics: Set<String>?
)
