package ticket

import solvatix.SolvaTixFragment

/**
 * Buying a ticket for the connection open in the connection detail: the ticket options of that
 * stored connection ([SolvaTixFragment.forSavedTrip]), saved as a trip when [saveAsMyTrip].
 */
object TicketPurchaseFragment {

    @JvmStatic
    fun newInstance(connectionId: String?, saveAsMyTrip: Boolean): SolvaTixFragment =
        SolvaTixFragment.forSavedTrip(connectionId, saveAsMyTrip)

    @JvmStatic
    fun getTag(): String = SolvaTixFragment.TAG
}
