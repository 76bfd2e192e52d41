package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DalveDorMenuDialogScreen

/**
 * Unpause click in the commute detail menu; pairs with DalveDorMenuPauseClick.
 */
object DalveDorMenuUnpauseClick :
        TrackingClick(click = "Benachrichtigungen aktivieren", screen = DalveDorMenuDialogScreen)
