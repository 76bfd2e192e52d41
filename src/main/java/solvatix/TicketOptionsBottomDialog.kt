/*
 * Builds the ticket options fragment for a stored connection by handing both arguments on to
 * forSavedTrip.
 */
package solvatix

/**
 * Ticket options opened from the trip companion for the connection it has just stored: the same
 * screen as [TicketOptionsFragment.forSavedTrip].
 */
object TicketOptionsBottomDialog {

    /**
     * Resolves to solvatix.TicketOptionsBottomDialog, which differs from
     * TicketOptionsFragment.TAG.
     */
    val TAG: String = TicketOptionsBottomDialog::class.java.canonicalName!!

    @JvmStatic
    fun newInstance(appId: String?, saveAsMyTrip: Boolean): TicketOptionsFragment = TicketOptionsFragment.forSavedTrip(appId, saveAsMyTrip)
}
