/*
 * Singleton tracking click with a fixed identifier on DynamicModuleList, sharing that screen with
 * ReorderDynamicModuleListClick.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DynamicModuleList

object SwipeToDeleteDepartureTableClick : TrackingClick(
    identifier = "L\u00f6schen",
    trackingScreen = DynamicModuleList
)
