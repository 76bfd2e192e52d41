/*
 * Gson-mapped data class behind PaymentProfile, with each interface function returning its
 * property. Data-class equality covers id, billing account, tags and name, and the nested billing
 * account takes part through its own equals.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.domains.Tag
import com.google.gson.annotations.SerializedName

data class PaymentProfileRest constructor(
    @SerializedName("id") val id: PaymentProfileId,
    @SerializedName("billingAccount") val billingAccount: BillingAccount,
    @SerializedName("tags") val tags: Set<Tag>,
    @SerializedName("name") val name: PaymentProfileName

) : PaymentProfile {

    override fun billingAccount(): BillingAccount {
        return this.billingAccount
    }

    override fun id(): PaymentProfileId {
        return this.id
    }

    override fun name(): PaymentProfileName {
        return this.name
    }

    override fun tags(): Set<Tag> {
        return this.tags
    }
}
