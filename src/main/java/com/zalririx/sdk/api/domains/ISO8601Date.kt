package com.zalririx.sdk.api.domains

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Case class that represents a date in ISO-8601 (YYYY-MM-DD) format.
 *
 * @param value the date as a [String]
 */
data class ISO8601Date(val value: String) {
    /**
     * Any parse failure is rethrown as IllegalArgumentException, so no instance holds an
     * unparsable value.
     */
    init {
        try {
            // Make sure we only set a value if it is a valid ISO Date.
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)
        } catch (e: Exception) {
            throw IllegalArgumentException(e)
        }
    }
}
