/*
 * Simple holder behind PaymentProfileName; building it directly skips the validation done in
 * create.
 */
package com.zalririx.sdk.api.domains.user.payment

import androidx.annotation.Keep

data class PaymentProfileNameRest(
    @Keep val value: String

) : PaymentProfileName {

    override fun value(): String {
        return value
    }
}
