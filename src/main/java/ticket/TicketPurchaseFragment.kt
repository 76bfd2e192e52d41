/*
 * Builds the ticket options fragment for a stored connection through forSavedTrip. It reports
 * TicketOptionsFragment.TAG as its tag, so callers find the fragment under that class's name.
 */
package ticket

import solvatix.TicketOptionsFragment

/**
 * Buying a ticket for the connection open in the connection detail: the ticket options of that
 * stored connection ([TicketOptionsFragment.forSavedTrip]), saved as a trip when [saveAsMyTrip].
 */
object TicketPurchaseFragment {

    @JvmStatic
    fun newInstance(connectionId: String?, saveAsMyTrip: Boolean): TicketOptionsFragment =
        TicketOptionsFragment.forSavedTrip(connectionId, saveAsMyTrip)

    @JvmStatic
    fun getTag(): String = TicketOptionsFragment.TAG
}
