package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DalveDorMenuDialogScreen

/**
 * Pause click in the commute detail menu; pairs with DalveDorMenuUnpauseClick.
 */
object DalveDorMenuPauseClick :
        TrackingClick(click = "Benachrichtigungen pausieren", screen = DalveDorMenuDialogScreen)
