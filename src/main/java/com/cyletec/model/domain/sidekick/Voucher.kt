/*
 * Describes a voucher's codes, images, status and expiry as a Fact, with its Basis set separately
 * after construction.
 */
package com.cyletec.model.domain.sidekick

import com.cyletec.model.domain.Basis
import com.cyletec.model.domain.Fact
import com.cyletec.model.domain.profile.SubscriptionStatus

data class Voucher(
    val subscriptionStatus: SubscriptionStatus,
    val activeCard: Boolean,
    val externalId: String,
    val barcodeUrl: String,
    val imageUrl: String,
    @VoucherStatus val status: String,
    val description: String?,
    val expiryTimestamp: Long
) : Fact {
    @Transient
    private lateinit var basis: Basis
    override fun getBasis(): Basis = basis
    override fun setBasis(basis: Basis) {
        this.basis = basis
    }

    /**
     * Retained at runtime for reflection; it lists no allowed values, so status is not checked
     * against the constants below.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class VoucherStatus

    companion object {
        const val STATUS_EXPIRED = "EXPIRED"
        const val STATUS_REDEEMED = "REDEEMED"
        const val STATUS_VALID = "VALID"
    }
}
