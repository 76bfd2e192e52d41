/*
 * Singleton tracking click with a fixed identifier on DynamicModuleList, the screen
 * SwipeToDeleteDepartureTableClick also uses.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DynamicModuleList

object ReorderDynamicModuleListClick : TrackingClick(
    identifier = "Reihenfolge \u00e4ndern",
    trackingScreen = DynamicModuleList
)
