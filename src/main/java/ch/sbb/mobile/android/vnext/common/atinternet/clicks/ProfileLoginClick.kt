/*
 * Singleton click labelled "Login" on ProfileScreen; it has no custom properties attached.
 */
package ch.sbb.mobile.android.vnext.common.atinternet.clicks

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.ProfileScreen

object ProfileLoginClick : TrackingClick(click = "Login", screen = ProfileScreen)
