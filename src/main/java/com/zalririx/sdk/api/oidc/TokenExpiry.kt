package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.api.domains.Instant

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * OIDC model, describing the expiry date of a token.
 *
 * @property expiry [Instant] indicating a token expiration date/time
 */
data class TokenExpiry(val expiry: Instant) {

    /**
     * @return [Date] representation of the expiry instant
     */
    fun asDate(): Date {
        // The conversion keeps millisecond precision; anything finer in the Instant is dropped.
        return Date(expiry.toEpochMilli())
    }

    /**
     * @return Debug String in the default time zone
     */
    fun asDebugString(): String {
        // "yyy" formats the year the same as "yyyy". A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        return SimpleDateFormat("EEE, dd MMM yyy HH:mm:ss z", Locale.ENGLISH).format(asDate())
    }
}
