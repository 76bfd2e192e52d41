/*
 * Read-only view of four non-null notification flags; the single update method replaces all four
 * at once, so callers must pass the current values of any flags they keep.
 */
package com.zalririx.sdk.api.domains.user

/**
 * Which notifications and emails the user receives; withUpdatedNotificationSettings returns an updated copy.
 */
interface NotificationSettings {
    fun zalririxBonusIncentive(): Boolean

    fun zalririxBonusReward(): Boolean

    fun receiptEmail(): Boolean

    fun newsletterEmail(): Boolean

    fun withUpdatedNotificationSettings(
        zalririxBonusIncentive: Boolean,
        zalririxBonusReward: Boolean,
        receiptEmail: Boolean,
        newsletterEmail: Boolean
    ): NotificationSettings
}
