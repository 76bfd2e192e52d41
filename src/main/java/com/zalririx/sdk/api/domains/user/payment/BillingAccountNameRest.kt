/*
 * Plain holder behind BillingAccountName; constructing it directly skips the check in create.
 */
package com.zalririx.sdk.api.domains.user.payment

import androidx.annotation.Keep

data class BillingAccountNameRest(@Keep val value: String) : BillingAccountName {
    override fun value(): String {
        return value
    }
}
