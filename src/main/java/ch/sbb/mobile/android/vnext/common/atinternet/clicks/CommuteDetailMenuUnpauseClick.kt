package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

/**
 * Unpause click in the commute detail menu; pairs with CommuteDetailMenuPauseClick.
 */
object CommuteDetailMenuUnpauseClick :
        TrackingClick(click = "Benachrichtigungen aktivieren", screen = CommuteDetailMenuDialogScreen)
