package com.zalririx.sdk.api.services.draterio

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.services.draterio.DrateRioServicePortImpl.DrateRioStatusRest
import org.json.JSONObject

/**
 * A DrateRio status as a push or a poll delivers it.
 */
interface DrateRioNotificationPayload {
    val status: DrateRioInOutStatus
    val updatedAt: Instant
    val countdownDuration: Duration
    val trackerId: TrackerId
    val userId: String

    companion object
}

/**
 * Null when any required key is missing or unparsable; a bad status name makes valueOf throw,
 * which is caught and also gives null.
 */
private fun parseFirebasePayload(map: Map<String, String>): DrateRioNotificationPayload? =
    try {
        val status = map["status"]?.let { DrateRioInOutStatus.valueOf(it) }
        // Epoch milliseconds, for example "1000" becomes one second after the epoch; non-numeric
        // text gives null.
        val updatedAt = map["updatedAt"]?.toLongOrNull()?.let { Instant.ofEpochMilli(it) }
        val countdownDuration = map["countdownDuration"]?.toLongOrNull()?.let {
            Duration.ofMillis(it)
        }
        if (status != null && updatedAt != null && countdownDuration != null) {
            val trackerId = map["trackerId"]?.let { TrackerId.create(it) }
            val userId = map["userId"]
            if (trackerId != null && userId != null) {
                DrateRioStatusRest(
                    status,
                    updatedAt,
                    countdownDuration,
                    trackerId,
                    userId,
                )
            } else {
                null
            }
        } else {
            null
        }
    } catch (e: Exception) {
        "Error parsing firebase payload, " + e.message
        null
    }

private fun parseOneSignalPayload(map: Map<String, String>): DrateRioNotificationPayload? =
    try {
        // Reads the JSON object under "a" inside the "custom" string; a missing key makes
        // getString throw, which is caught and yields null.
        map["custom"]?.let { JSONObject(it) }?.optJSONObject("a")?.let { customData: JSONObject ->
            customData.getString("status").let { DrateRioInOutStatus.valueOf(it) }
                .let { status: DrateRioInOutStatus ->
                    customData.getString("updatedAt").toLongOrNull()?.let { millis: Long ->
                        Instant.ofEpochMilli(millis)
                    }
                        ?.let { updatedAt ->
                            customData.getString("countdownDuration").toLongOrNull()
                                ?.let { millis ->
                                    Duration.ofMillis(millis)
                                }?.let { countdownDuration ->
                                    val trackerId =
                                        TrackerId.create(customData.getString("trackerId"))
                                    // Unlike the Firebase path, a missing userId here throws
                                    // instead of returning null.
                                    val userId = customData.getString("userId")
                                    DrateRioStatusRest(
                                        status,
                                        updatedAt,
                                        countdownDuration,
                                        trackerId,
                                        userId,
                                    )
                                }
                        }
                }
        }
    } catch (e: Exception) {
        "Error parsing OneSignal payload, " + e.message
        null
    }

/**
 * Firebase is tried first; the OneSignal form is read only when the Firebase parse yields null,
 * and null is returned when neither matches.
 */
public fun DrateRioNotificationPayload.Companion.from(notificationData: Map<String, String>): DrateRioNotificationPayload? =
    parseFirebasePayload(notificationData) ?: parseOneSignalPayload(notificationData)
