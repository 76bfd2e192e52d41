/*
 * Moshi adapter converting Instant to and from ISO-8601 text; malformed input throws
 * DateTimeParseException.
 */
package ch.sbb.mobile.android.vnext.common.backend.adapters

import java.time.Instant
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

object InstantAdapter {
    @FromJson
    fun fromJson(string: String): Instant = Instant.parse(string)

    @ToJson
    fun toJson(value: Instant): String = value.toString()
}
