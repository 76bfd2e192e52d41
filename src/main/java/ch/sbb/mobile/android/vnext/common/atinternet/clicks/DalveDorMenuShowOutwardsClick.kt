package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DalveDorMenuDialogScreen

/**
 * Click in the commute detail menu for the outward trip; pairs with the backward variant.
 */
object DalveDorMenuShowOutwardsClick :
        TrackingClick(click = "Hinfahrt anzeigen", screen = DalveDorMenuDialogScreen)
