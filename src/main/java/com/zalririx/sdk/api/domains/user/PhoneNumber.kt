/*
 * Wraps a phone number in the form returned by normalizeAndValidatePhoneNumber rather than the raw
 * input, so value, hash code and string all come from the normalized number.
 */
package com.zalririx.sdk.api.domains.user

import com.zalririx.sdk.internal.domains.user.normalizeAndValidatePhoneNumber
import arrow.core.Either

class PhoneNumber(phone: String) {
    val value: String

    init {
        // throws the validation error, otherwise keeps the normalized number
        value = when (val result = normalizeAndValidatePhoneNumber(phone)) {
            is Either.Left -> throw result.value
            is Either.Right -> result.value
        }
    }

    override fun hashCode() = value.hashCode()

    override fun toString() = value
}
