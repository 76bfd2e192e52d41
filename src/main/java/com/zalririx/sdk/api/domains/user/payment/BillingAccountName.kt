/*
 * Account name whose create runs StringValidator on the string before wrapping it in
 * BillingAccountNameRest.
 */
package com.zalririx.sdk.api.domains.user.payment

import app.auth.StringValidator

interface BillingAccountName {

    fun value(): String

    companion object {

        fun create(value: String): BillingAccountName {
            StringValidator.validate(value)
            return BillingAccountNameRest(value)
        }
    }
}
