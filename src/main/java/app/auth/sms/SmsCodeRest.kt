/*
 * Wraps the code typed from the SMS, running StringValidator.checkLength with bounds 1 and 10 on
 * construction. Equality and hash use only the value, which is serialized under the key "value".
 */
package app.auth.sms

import com.zalririx.sdk.api.services.authentication.SmsAuthenticator
import com.google.gson.annotations.SerializedName
import app.auth.StringValidator

class SmsCodeRest(@field:SerializedName("value") private val value: String) : SmsAuthenticator.SmsCode {

    init {
        StringValidator.checkLength(value, 1, 10)
    }

    override fun value(): String {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsCodeRest) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "SmsCodeRest(value=$value)"
    }

    companion object
}
