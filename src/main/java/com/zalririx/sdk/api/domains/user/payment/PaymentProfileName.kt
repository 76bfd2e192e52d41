/*
 * Profile name whose create runs StringValidator on the string before wrapping it in
 * PaymentProfileNameRest.
 */
package com.zalririx.sdk.api.domains.user.payment

import app.auth.StringValidator

interface PaymentProfileName {

    fun value(): String

    companion object {
        fun create(value: String): PaymentProfileName {
            StringValidator.validate(value)
            return PaymentProfileNameRest(value)
        }
    }
}
