/*
 * Defines SMS authentication, where sendAuthRequest submits an SmsCode. PhoneNumber and SmsCode
 * each wrap one string and are built by factories returning PhoneNumberRest and SmsCodeRest, and
 * the listener receives request, code-awaiting, validation, success and failure events.
 */
package com.zalririx.sdk.api.services.authentication

import app.auth.sms.PhoneNumberRest
import app.auth.sms.SmsCodeRest

interface SmsAuthenticator {

    fun sendAuthRequest(code: SmsCode)

    interface PhoneNumber {
        fun value(): String

        companion object {
            fun create(number: String): PhoneNumber = PhoneNumberRest(number)
        }
    }

    interface Listener {
        /**
         * Called before sms is sent
         */
        fun onRequesting(phoneNumber: PhoneNumber)
        fun onAwaitingCode(awaiting: Boolean)
        fun onValidatingCode(code: SmsCode)
        fun onSuccess()
        fun onFailure(error: AuthenticationError)
    }

    interface SmsCode {
        fun value(): String

        companion object {
            fun create(value: String): SmsCode = SmsCodeRest(value)
        }
    }
}
