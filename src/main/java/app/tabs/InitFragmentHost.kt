package app.tabs

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.bindings.mobile.FragmentHostBinding
import app.extensions.showDialog
import ch.sbb.mobile.android.vnext.common.R
import kotlin.reflect.KClass

class InitFragmentHost : BaseBindingFragment<FragmentHostBinding>(R.layout.fragment_tab) {

    private var pendingFragment: TabPagerAdapter.TabEntry? = null

    var initFragmentTag: String? = null
        private set

    fun navigateForward() = popToInitFragment()

    fun navigateBack() = onTabShown()

    /**
     * Pops the child back stack down to the entry [entryName], or down to the initFragment if no name is given.
     * The entry itself stays on the back stack.
     */
    fun popToInitFragment(entryName: String? = null) {
        // Does nothing before the initFragment was added.
        initFragmentTag?.let { tag ->
            childFragmentManager.popBackStack(entryName ?: tag, 0)
        }
    }

    /**
     * Opens [data] on top of the initFragment, or keeps it as pending fragment while the initFragment is not there.
     */
    fun applyPendingFragment(data: TabPagerAdapter.TabEntry) {
        // After state is saved a fragment transaction would throw, so the request is dropped
        // rather than kept as pending.
        if (isStateSaved) return
        // first always pop back to existing initFragmentTag fragment if any
        childFragmentManager.popBackStack(initFragmentTag, 0)
        // Without this the pop is still queued, and the lookup below would still find fragments
        // about to be removed.
        childFragmentManager.executePendingTransactions() // forces pop transaction to be executed immediately
        // if the initFragment is there, handle this event immediately and no pendingFragment is required anymore
        pendingFragment = if (childFragmentManager.findFragmentByTag(initFragmentTag) != null) {
            val fragment = data.fragment
            if (fragment is DialogFragment) {
                showDialog(fragment, data.tag, childFragmentManager)
            } else {
                showFragment(fragment, data.tag, true, null, childFragmentManager)
            }
            null
        } else {
            data
        }
    }

    override fun createBinding(view: View): FragmentHostBinding = FragmentHostBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            initFragmentTag = savedInstanceState.getString(STATE_INIT_FRAGMENT_TAG)
            // The field is not restored from the bundle, so this only acts on an entry set on this
            // instance before onCreate.
            pendingFragment?.let(::applyPendingFragment)
        } else {
            arguments?.let {
                // The argument holds a fragment class with a no-arg constructor; a fresh instance
                // is created here instead of being passed in.
                val fragment = (it.getSerializable(ARG_INIT_FRAGMENT) as Class<*>)
                    .newInstance() as Fragment
                // The canonical class name doubles as the back stack entry name, so
                // popToInitFragment and applyPendingFragment can pop back to it.
                val canonicalName = fragment::class.java.canonicalName!!
                initFragmentTag = canonicalName
                addFragment(fragment, canonicalName, true, childFragmentManager)

                // handle pendingFragment's
                pendingFragment?.let(::applyPendingFragment)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_INIT_FRAGMENT_TAG, initFragmentTag)
    }

    override fun handleBackPressed(): Boolean = when {
        // let children handle the request
        hasBackHandledChild() -> true
        // pop back stack
        childFragmentManager.backStackEntryCount > 1 -> {
            childFragmentManager.popBackStack()
            true
        }
        else -> false
    }

    companion object {
        private const val ARG_INIT_FRAGMENT = "ARG_INIT_FRAGMENT"
        private const val STATE_INIT_FRAGMENT_TAG = "STATE_INIT_FRAGMENT_TAG"

        fun newInstance(initFragment: KClass<out BaseBindingFragment<*>>): InitFragmentHost =
            InitFragmentHost().apply {
                arguments = bundleOf(ARG_INIT_FRAGMENT to initFragment.java)
            }
    }

}
