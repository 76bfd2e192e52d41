/*
 * Each instance takes its identifier from the caller's name, so products differ by identifier
 * while sharing QuickAccessScreen.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.QuickAccessScreen

class QuickAccessProductClick(name: String) : TrackingClick(
    identifier = name,
    trackingScreen = QuickAccessScreen,
)
