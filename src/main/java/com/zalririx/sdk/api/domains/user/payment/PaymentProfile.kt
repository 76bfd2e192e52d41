/*
 * Ties an id, a name and a tag set to one BillingAccount. create returns a PaymentProfileRest, so
 * callers see only this interface.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.domains.Tag

interface PaymentProfile {

    fun billingAccount(): BillingAccount
    fun id(): PaymentProfileId
    fun name(): PaymentProfileName
    fun tags(): Set<Tag>

    companion object {
        // Arguments pass straight through with no validation, so names built with
        // PaymentProfileName.create are the ones that get its string check.
        fun create(
            id: PaymentProfileId,
            billingAccount: BillingAccount,
            tags: Set<Tag>,
            name: PaymentProfileName

        ): PaymentProfile {
            return PaymentProfileRest(
                id = id,
                billingAccount = billingAccount,
                tags = tags,
                name = name
            )
        }
    }
}
