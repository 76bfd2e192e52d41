/*
 * Matches links whose host or last path segment is "ticketlist" and opens the
 * tickets-and-travelcards tab without a fragment, ignoring all query parameters.
 */
package deeplink2

import android.content.Context
import android.net.Uri
import deeplink.TabFragment
import navigation.Section

object TicketListLinkHandler : DeepLinkHandler {

    override fun resolve(context: Context, uri: Uri): TabFragment? {
        uri.path ?: return null
        val host = uri.host ?: return null
        if (host != "ticketlist" && uri.pathSegments.lastOrNull() != "ticketlist") return null
        return TabFragment(fragment = null, tag = null, tab = Section.TICKETS_AND_TRAVELCARDS)
    }
}
