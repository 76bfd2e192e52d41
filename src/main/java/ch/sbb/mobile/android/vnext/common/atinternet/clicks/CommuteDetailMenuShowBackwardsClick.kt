package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteDetailMenuDialogScreen

/**
 * Click in the commute detail menu for the return trip; pairs with the outward variant.
 */
object CommuteDetailMenuShowBackwardsClick :
        TrackingClick(click = "Rückfahrt anzeigen", screen = CommuteDetailMenuDialogScreen)
