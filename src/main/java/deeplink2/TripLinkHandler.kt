/*
 * Resolves trip links, matched by host or last path segment "trip", into a plan-section connection
 * detail. The detail is opened for reconstruction from the recon value and an optional
 * year-month-day date.
 */
package deeplink2

import android.content.Context
import android.net.Uri
import app.dates.DateFormats
import connectiondetail.ConnectionDetailFragment
import app.common.types.DatePattern
import deeplink.TabFragment
import navigation.Section

object TripLinkHandler : DeepLinkHandler {

    override fun resolve(context: Context, uri: Uri): TabFragment? {
        uri.path ?: return null
        val host = uri.host ?: return null
        if (host != "trip" && uri.pathSegments.lastOrNull() != "trip") return null
        return buildTripTarget(uri)
    }

    private fun buildTripTarget(uri: Uri): TabFragment? {
        val reconstruct = uri.getQueryParameter("recon") ?: return null
        var datePattern = uri.getQueryParameter("date")
        // date takes precedence, and datum is read only when date is absent or empty. A present
        // but empty recon still rejects the link below.
        if (datePattern.isNullOrEmpty()) datePattern = uri.getQueryParameter("datum")
        if (reconstruct.isNotEmpty()) {
            val date = datePattern?.let { DateFormats.parseDate(it, DatePattern.PATTERN_REST_YEAR_MONTH_DAY) }
            val fragment = ConnectionDetailFragment.newInstanceForReconstruction(reconstruct, date)
            return TabFragment(fragment, ConnectionDetailFragment.getTag(), Section.PLAN)
        }
        return null
    }
}
