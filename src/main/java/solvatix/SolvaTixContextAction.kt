package solvatix

/**
 * Refresh action bound to a fragment; needs the fragment attached to a context.
 */
class SolvaTixContextAction(private val fragment: SolvaTixFragment) : () -> Unit {
    override fun invoke() {
        (fragment.viewModelOf).forceRefresh(fragment.requireContext())
    }
}
