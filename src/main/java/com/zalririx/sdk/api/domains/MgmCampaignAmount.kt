/*
 * Pairs an amount with a nullable currency string for Gson.
 */
package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

data class MgmCampaignAmount(
    @SerializedName("amount") val amount: Money,
    @SerializedName("currency") val currency: String?
)
