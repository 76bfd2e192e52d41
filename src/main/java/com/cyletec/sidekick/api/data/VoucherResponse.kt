/*
 * Voucher API response: the subscription status, an active-card flag and a voucher list that may
 * be null.
 */
package com.cyletec.sidekick.api.data

data class VoucherResponse(
    val subscriptionStatus: String,
    val activeCard: Boolean,
    val vouchers: List<VoucherItemResponse>?
)
