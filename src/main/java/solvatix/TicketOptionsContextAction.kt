/*
 * When invoked, forces a refresh of the fragment's ticket options view model, using the fragment's
 * own context.
 */
package solvatix

/**
 * Refresh action bound to a fragment; needs the fragment attached to a context.
 */
class TicketOptionsContextAction(private val fragment: TicketOptionsFragment) : () -> Unit {
    override fun invoke() {
        (fragment.viewModelOf).forceRefresh(fragment.requireContext())
    }
}
