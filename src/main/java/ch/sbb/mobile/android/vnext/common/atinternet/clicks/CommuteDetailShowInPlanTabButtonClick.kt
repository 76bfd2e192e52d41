/*
 * Singleton click labelled "Im Fahrplan anzeigen" on CommuteDetailScreen; it has no custom
 * properties.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailScreen

object CommuteDetailShowInPlanTabButtonClick : TrackingClick(click = "Im Fahrplan anzeigen", screen = CommuteDetailScreen)
