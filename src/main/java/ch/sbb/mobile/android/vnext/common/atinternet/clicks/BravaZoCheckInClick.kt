/*
 * Check-in click on BravaZoScreen; each instance carries its own departure station under the
 * "s:departure_station" custom property.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoScreen

class BravaZoCheckInClick(departureStation: String) :
        TrackingClick(
                click = "Check-In",
                screen = BravaZoScreen,
                customProps = mapOf("s:departure_station" to departureStation)
        )
