package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

/**
 * Pause click in the commute detail menu; pairs with CommuteDetailMenuUnpauseClick.
 */
object CommuteDetailMenuPauseClick :
        TrackingClick(click = "Benachrichtigungen pausieren", screen = CommuteDetailMenuDialogScreen)
