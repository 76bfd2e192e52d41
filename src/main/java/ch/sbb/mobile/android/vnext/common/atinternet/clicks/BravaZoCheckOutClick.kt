package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoScreen

/**
 * Check-out click on the BravaZo screen, with no custom props unlike check-in.
 */
object BravaZoCheckOutClick : TrackingClick(click = "Check-Out", screen = BravaZoScreen)
