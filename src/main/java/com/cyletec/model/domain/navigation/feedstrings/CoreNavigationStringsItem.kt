/*
 * Holds basic, transit guidance and notification content; each of the three may be null.
 */
package com.cyletec.model.domain.navigation.feedstrings

data class CoreNavigationStringsItem(val basicContent: CoreNavigationBasicContent?, val transitGuidanceContent: FeedStringsTransitGuidanceContent?, val notificationContent: CoreNavigationNotificationContent?)
