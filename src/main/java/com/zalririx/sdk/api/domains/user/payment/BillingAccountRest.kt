/*
 * Gson-mapped data class behind BillingAccount, where each interface function returns the matching
 * constructor property. As a data class, its equality and hash cover all four fields, including
 * the tag set.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.domains.Tag
import com.google.gson.annotations.SerializedName

data class BillingAccountRest constructor(
    @SerializedName("ownerInfo") val ownerInfo: OwnerInfo?,
    @SerializedName("insolvent") val insolvent: Boolean,
    @SerializedName("name") val name: BillingAccountName,
    @SerializedName("tags") val tags: Set<Tag>

) : BillingAccount {

    /**
     * Kotlin allows a property and a function to share the name insolvent; this.insolvent reads
     * the property.
     */
    override fun insolvent(): Boolean {
        return this.insolvent
    }

    override fun name(): BillingAccountName {
        return this.name
    }

    override fun ownerInfo(): OwnerInfo? {
        return this.ownerInfo
    }

    override fun tags(): Set<Tag> {
        return this.tags
    }
}
