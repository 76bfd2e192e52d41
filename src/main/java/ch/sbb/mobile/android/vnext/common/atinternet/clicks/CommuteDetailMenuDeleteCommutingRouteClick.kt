/*
 * Singleton click labelled "Löschen" on CommuteDetailMenuDialogScreen; it shares its label with
 * CommuteDeleteClick but not its screen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

object CommuteDetailMenuDeleteCommutingRouteClick :
        TrackingClick(click = "Löschen", screen = CommuteDetailMenuDialogScreen)
