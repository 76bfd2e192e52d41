/*
 * Describes a billing account by its owner info, name, insolvency flag and tags. Both create
 * functions return a BillingAccountRest, so callers see only this interface.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.domains.Tag

interface BillingAccount {

    fun insolvent(): Boolean
    fun name(): BillingAccountName
    fun ownerInfo(): OwnerInfo?
    fun tags(): Set<Tag>

    companion object {
        // Shorthand for a new account that is not insolvent and has an empty tag set.
        fun create(ownerInfo: OwnerInfo?, name: BillingAccountName): BillingAccount {
            return BillingAccountRest(
                ownerInfo = ownerInfo,
                insolvent = false,
                name = name,
                tags = setOf()
            )
        }

        // Every field is passed through as given, with no checks.
        fun create(ownerInfo: OwnerInfo?, insolvent: Boolean, name: BillingAccountName, tags: Set<Tag>): BillingAccount {
            return BillingAccountRest(
                ownerInfo = ownerInfo,
                insolvent = insolvent,
                name = name,
                tags = tags
            )
        }
    }
}
