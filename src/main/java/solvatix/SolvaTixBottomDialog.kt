package solvatix

/**
 * Ticket options opened from the trip companion for the connection it has just stored: the same
 * screen as [SolvaTixFragment.forSavedTrip].
 */
object SolvaTixBottomDialog {

    val TAG: String = SolvaTixBottomDialog::class.java.canonicalName!!

    @JvmStatic
    fun newInstance(appId: String?, saveAsMyTrip: Boolean): SolvaTixFragment = SolvaTixFragment.forSavedTrip(appId, saveAsMyTrip)
}
