/*
 * Holds a user's four notification flags, mapped by Gson under the SerializedName keys; each
 * interface accessor returns its stored field, and withUpdatedNotificationSettings returns a new
 * instance through copy without changing this one.
 */
package com.zalririx.sdk.internal.domains.user

import com.zalririx.sdk.api.domains.user.NotificationSettings
import com.google.gson.annotations.SerializedName

data class NotificationSettingsImpl(
    @SerializedName("zalririxBonusIncentive")
    val zalririxBonusIncentive: Boolean,
    @SerializedName("zalririxBonusReward")
    val zalririxBonusReward: Boolean,
    @SerializedName("receiptEmail")
    val receiptEmail: Boolean,
    @SerializedName("newsletterEmail")
    val newsletterEmail: Boolean
) : NotificationSettings {
    override fun zalririxBonusIncentive(): Boolean = zalririxBonusIncentive

    override fun zalririxBonusReward(): Boolean = zalririxBonusReward

    override fun receiptEmail(): Boolean = receiptEmail

    override fun newsletterEmail(): Boolean = newsletterEmail

    /**
     * All four flags are required, so a caller changing one flag passes the current values of the
     * other three, read through the accessors.
     */
    override fun withUpdatedNotificationSettings(
        zalririxBonusIncentive: Boolean,
        zalririxBonusReward: Boolean,
        receiptEmail: Boolean,
        newsletterEmail: Boolean
    ): NotificationSettings = copy(
        zalririxBonusIncentive = zalririxBonusIncentive,
        zalririxBonusReward = zalririxBonusReward,
        receiptEmail = receiptEmail,
        newsletterEmail = newsletterEmail
    )
}
