/*
 * Resolves tripoffer links, matched by host or last path segment "tripoffer", into a plan-section
 * ticket options screen for a reconstructed trip. The screen can be preset with a date, a travel
 * class and a one-way or return mode.
 */
package deeplink2

import android.content.Context
import android.net.Uri
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import app.common.types.DatePattern
import app.common.types.TravelMode
import deeplink.TabFragment
import navigation.Section
import solvatix.TicketOptionsFragment

object TripOfferLinkHandler : DeepLinkHandler {

    override fun resolve(context: Context, uri: Uri): TabFragment? {
        uri.path ?: return null
        val host = uri.host ?: return null
        if (host != "tripoffer" && uri.pathSegments.lastOrNull() != "tripoffer") return null
        return buildTripOfferTarget(uri)
    }

    private fun buildTripOfferTarget(uri: Uri): TabFragment? {
        // Both an absent and an empty recon reject the link.
        val reconstruct = uri.getQueryParameter("recon").takeUnless { it.isNullOrEmpty() } ?: return null
        val dateTimePattern = uri.getQueryParameter("date")
        // Only "1" and "2" select a class, and only "oneway" and "return" select a travel mode.
        // Any other or missing value leaves that choice null.
        val travelClass = when (uri.getQueryParameter("class")) {
            "1" -> TravelClass.FIRST
            "2" -> TravelClass.SECOND
            else -> null
        }
        val travelMode = when (uri.getQueryParameter("travel")) {
            "oneway" -> TravelMode.ONEWAY
            "return" -> TravelMode.RETURN
            else -> null
        }
        // The date is parsed with the same year-month-day pattern that trip links use.
        val fragment = TicketOptionsFragment.forConnection(
            tripIdReconstruction = reconstruct,
            date = dateTimePattern?.let { DateFormats.parseDate(it, DatePattern.PATTERN_REST_YEAR_MONTH_DAY) },
            travelClass = travelClass,
            travelMode = travelMode,
        )
        return TabFragment(fragment, TicketOptionsFragment.requestKeyPrefix, Section.PLAN)
    }
}
