/*
 * Wraps a phone number for the SMS authenticator and normalizes it on construction. A Right result
 * from normalizeAndValidatePhoneNumber replaces the raw value, and a Left error is thrown, so
 * construction fails for rejected input.
 */
package app.auth.sms

import com.zalririx.sdk.api.services.authentication.SmsAuthenticator
import com.zalririx.sdk.internal.domains.user.normalizeAndValidatePhoneNumber
import arrow.core.Either
import com.google.gson.annotations.SerializedName

internal class PhoneNumberRest(value: String) : SmsAuthenticator.PhoneNumber {
    @SerializedName("value")
    private var number: String = value

    init {
        val result = normalizeAndValidatePhoneNumber(value)
        when (result) {
            is Either.Right -> number = result.value
            is Either.Left -> throw result.value
        }
    }

    override fun value(): String {
        return number
    }

    /**
     * Compares only the normalized number, so inputs that normalize to the same text are equal and
     * share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneNumberRest) return false

        if (number != other.number) return false

        return true
    }

    override fun hashCode(): Int {
        return number.hashCode()
    }

    override fun toString(): String {
        return "PhoneNumberRest(value=$number)"
    }
}
