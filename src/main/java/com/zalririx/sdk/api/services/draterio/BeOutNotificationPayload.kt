/*
 * Turns a push message's string map into a BeOut status, trying two delivery formats in turn. The
 * Firebase form keeps each field as its own entry, while the OneSignal form nests them as JSON
 * under custom and then a. Both produce the same REST-backed value with millisecond times. Each
 * parser turns every exception into null, so from does not throw on bad data.
 */
package com.zalririx.sdk.api.services.draterio

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.services.draterio.BeOutServicePortImpl.BeOutStatusRest
import org.json.JSONObject

/**
 * A BeOut status as a push or a poll delivers it.
 */
interface BeOutNotificationPayload {
    val status: BeOutInOutStatus
    val updatedAt: Instant
    val countdownDuration: Duration
    val trackerId: TrackerId
    val userId: String

    /**
     * This empty companion exists so from can be called as BeOutNotificationPayload.from(map).
     */
    companion object
}

/**
 * Null when any required key is missing or unparsable; a bad status name makes valueOf throw,
 * which is caught and also gives null.
 */
private fun parseFirebasePayload(map: Map<String, String>): BeOutNotificationPayload? =
    try {
        // Only the exact constant names in and out match; any difference in case fails.
        val status = map["status"]?.let { BeOutInOutStatus.valueOf(it) }
        // Epoch milliseconds, for example "1000" becomes one second after the epoch; non-numeric
        // text gives null.
        val updatedAt = map["updatedAt"]?.toLongOrNull()?.let { Instant.ofEpochMilli(it) }
        // The text goes to Duration.ofMillis, so "60000" is taken as 60000 milliseconds.
        val countdownDuration = map["countdownDuration"]?.toLongOrNull()?.let {
            Duration.ofMillis(it)
        }
        if (status != null && updatedAt != null && countdownDuration != null) {
            val trackerId = map["trackerId"]?.let { TrackerId.create(it) }
            val userId = map["userId"]
            // Only null is rejected, so an empty userId still yields a payload.
            if (trackerId != null && userId != null) {
                BeOutStatusRest(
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
        // Returning null here lets from fall through to the OneSignal parser.
        null
    }

/**
 * A missing custom entry gives null, optJSONObject gives null when a is absent or not an object,
 * and a malformed custom string makes JSONObject throw.
 */
private fun parseOneSignalPayload(map: Map<String, String>): BeOutNotificationPayload? =
    try {
        // Reads the JSON object under "a" inside the "custom" string; a missing key makes
        // getString throw, which is caught and yields null.
        map["custom"]?.let { JSONObject(it) }?.optJSONObject("a")?.let { customData: JSONObject ->
            customData.getString("status").let { BeOutInOutStatus.valueOf(it) }
                .let { status: BeOutInOutStatus ->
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
                                    // Reached only when all five values exist; a non-numeric
                                    // updatedAt or countdownDuration ends the chain with null
                                    // instead.
                                    BeOutStatusRest(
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
        // As this is the last format tried, null here makes from return null.
        null
    }

/**
 * Firebase is tried first; the OneSignal form is read only when the Firebase parse yields null,
 * and null is returned when neither matches.
 */
public fun BeOutNotificationPayload.Companion.from(notificationData: Map<String, String>): BeOutNotificationPayload? =
    parseFirebasePayload(notificationData) ?: parseOneSignalPayload(notificationData)
