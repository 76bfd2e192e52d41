package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DalveDorMenuDialogScreen

/**
 * Delete click in the commute detail menu, separated from other delete clicks only by its screen.
 */
object DalveDorMenuDeleteCommutingRouteClick :
        TrackingClick(click = "Löschen", screen = DalveDorMenuDialogScreen)
