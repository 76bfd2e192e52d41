/*
 * Base fragment that wires a ViewBinding to its inflated view and offers helpers that replace or
 * add fragments in a container, with transitions and shared elements. It also passes back-press,
 * id, tab-visibility and resume events to visible child fragments. onCreateView creates the
 * binding, and onViewCreated runs any deferred action and watches the auth state flow so it can
 * pop back to getScreenTag when the login state changes. onPause and onTabHidden store a pause
 * timestamp that onResume and onTabShown turn into a duration in seconds for ToggleListener
 * children. The login state and the timestamp are kept across recreation through the
 * saved-instance bundle.
 */
package app.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBinding
import app.commuting2.AuthManager
import app.extensions.showDialog
import app.ui.helpers.awaitTransitionEnd
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.hideKeyboard
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import navigation.SectionChangeListener

abstract class BaseBindingFragment<VB : ViewBinding> : Fragment {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    companion object {
        private const val KEY_LOGIN_STATE_AT_FRAGMENT_CREATION = "KEY_LOGIN_STATE_AT_FRAGMENT_CREATION"
        private const val KEY_TIMESTAMP_OF_LAST_PAUSE = "KEY_TIMESTAMP_OF_LAST_PAUSE"
    }

    private var _binding: VB? = null
    /**
     * _binding is set only between onCreateView and onDestroyView, so reading binding outside that
     * window throws.
     */
    protected val binding: VB get() = _binding!!

    private var viewCreated = false
    /**
     * Only one deferred action is kept: a second runWhenViewReady call before the view exists
     * replaces the first.
     */
    private var pendingAction: (() -> Unit)? = null
    private var contentShown = false
    private var skipNextExitTransition = false
    private var useFadeExitTransition = false

    private var loginState: AuthManager.LoginState? = null
    private var timestampOfLastPause: Long = 0
    /**
     * True only after onCreate restored a saved bundle, and reset to false on each pause or tab
     * hide; ToggleListener children receive it together with the pause duration.
     */
    private var stateAvailable: Boolean = false


    /**
     * Replaces the fragment container with [fragment] using a fragment transition.
     * The tagged toolbar and the given [views] are added as shared elements of the transaction.
     * Implement [getScreenTag] to let the fragment handle the login state change by itself and route back.
     *
     * @param fragment The fragment that shall be added
     * @param tag The fragment tag to be used
     * @param addToBackStack Add the transaction to backstack or not
     * @param views The views that have transition names and are part of the transaction
     * @param fragmentManager The fragment manager to use for the transition
     *
     */
    fun showFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = false,
        views: List<View>? = null,
        fragmentManager: FragmentManager = parentFragmentManager,
    ) {
        with(fragmentManager.beginTransaction()) {
            // The toolbar is found by its tag and becomes a shared element only if it has a
            // transition name.
            view?.findViewWithTag<View>("TRANSITION_TAG_TOOLBAR")?.let { toolbar ->
                // Shared element exit
                toolbar.transitionName?.let { name -> addSharedElement(toolbar, name) }
            }
            views?.forEach { view -> addSharedElement(view, view.transitionName) }
            replace(R.id.fragmentContainer, fragment, tag)
            if (addToBackStack) addToBackStack(tag)
            commit()
        }
    }

    /** Puts this fragment into containerId of fragmentManager (how hosts place their content fragment). */
    fun showFragment(tag: String, addToBackStack: Boolean, fragmentManager: FragmentManager, containerId: Int) {
        with(fragmentManager.beginTransaction()) {
            // The fragment placed in the container is this one, not a new one.
            replace(containerId, this@BaseBindingFragment, tag)
            if (addToBackStack) addToBackStack(tag)
            commit()
        }
    }

    /**
     * The cast throws if the parent is null or is not a BaseBindingFragment.
     */
    fun showFragmentInParent(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = false,
        views: List<View>? = null,
    ) = (parentFragment as BaseBindingFragment<*>).showFragment(fragment, tag, addToBackStack, views)

    fun addFragment(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
        fragmentManager: FragmentManager = parentFragmentManager,
        containerId: Int = R.id.fragmentContainer,
    ) {
        with(fragmentManager.beginTransaction()) {
            add(containerId, fragment, tag)
            if (addToBackStack) addToBackStack(tag)
            commit()
        }
    }

    fun addFragmentInParent(
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean,
    ) = (parentFragment as BaseBindingFragment<*>).addFragment(fragment, tag, addToBackStack)

    fun showDialogInParent(
        dialogFragment: DialogFragment,
        tag: String,
    ) {
        // Any other parent type drops the dialog without showing it.
        when (val parent = parentFragment) {
            is BaseBindingFragment<*> -> parent.showDialog(dialogFragment, tag)
            is BaseDialogFragment<*> -> parent.showDialog(dialogFragment, tag)
            else -> {}
        }
    }

    abstract fun createBinding(view: View): VB

    protected open fun getScreenTag(): String? = null

    protected val isContentShown: Boolean
        get() = contentShown

    protected fun setContentShown(contentShown: Boolean) {
        this.contentShown = contentShown
    }

    val isViewCreated get() = viewCreated

    /**
     * Walks up the parentFragment chain to the first InitFragmentHost and returns null at the top;
     * the cast throws if a parent in between is not a BaseBindingFragment.
     */
    fun findRootFragment(): InitFragmentHost? = when {
        this is InitFragmentHost -> this
        parentFragment == null -> null
        else -> (parentFragment as BaseBindingFragment<*>).findRootFragment()
    }

    fun initFragmentTag(): String {
        // requireNotNull throws IllegalArgumentException when no root host is found or its tag is
        // null.
        return requireNotNull(findRootFragment()?.initFragmentTag)
    }

    fun popInitFragmentBackStack() {
        findRootFragment()?.let {
            it.childFragmentManager
                .popBackStackImmediate(it.initFragmentTag, 0)
        }
    }

    open fun handleBackPressed(): Boolean = false

    fun hasBackHandledChild(): Boolean = childFragmentManager
        .fragments
        .asSequence()
        .filter(Fragment::isVisible)
        .filterIsInstance<BaseBindingFragment<*>>()
        .any(BaseBindingFragment<*>::handleBackPressed)

    fun notifyIdAtChildren(id: Long) = childFragmentManager
        .fragments
        .asSequence()
        .filter(Fragment::isVisible)
        .filterIsInstance<IdListener>()
        .forEach { tabFragment ->
            tabFragment.onIdSelected(id)
        }

    private fun notifyResumeOfChildrenIfNecessary() {
        // A zero timestamp means no pause has been recorded yet, so children are not notified.
        // Example: a pause at 10_000 ms and a resume at 75_500 ms give 65_500 / 1000 = 65 seconds,
        // because integer division truncates.
        if (timestampOfLastPause == 0L) return
        val pauseDuration = (System.currentTimeMillis() - timestampOfLastPause) / 1000
        childFragmentManager.fragments
            .asSequence()
            .filter(Fragment::isVisible)
            .filterIsInstance<ToggleListener>()
            .forEach { fragment ->
                fragment.onToggled(pauseDuration, stateAvailable)
            }
    }

    /**
     * Passes the seconds the app spent in the background on to the visible children.
     */
    fun onNotify(pauseDuration: Long) = childFragmentManager.fragments
        .asSequence()
        .filter(Fragment::isVisible)
        .filterIsInstance<ToggleListener>()
        .forEach { fragment ->
            fragment.onToggled(pauseDuration, stateAvailable)
        }

    fun onTabShown() {
        childFragmentManager.fragments
            .asSequence()
            .filter(Fragment::isVisible)
            .filterIsInstance<SbbTabLayout.TabFragment>()
            .forEach { tabFragment ->
                tabFragment.onShown()
            }
        // Children are told they are shown first, then receive the time since onTabHidden.
        notifyResumeOfChildrenIfNecessary()
    }

    fun onTabHidden() {
        childFragmentManager.fragments
            .asSequence()
            .filter(Fragment::isVisible)
            .filterIsInstance<SbbTabLayout.TabFragment>()
            .forEach { tabFragment ->
                tabFragment.onHidden()
            }
        // Hiding a tab is recorded like a pause, so the next onTabShown or onResume reports the
        // hidden time.
        timestampOfLastPause = System.currentTimeMillis()
        stateAvailable = false
    }

    fun runWhenViewReady(toRun: () -> Unit) {
        // If the view already exists the action runs at once; otherwise onViewCreated runs it.
        if (view != null) {
            toRun()
        } else {
            pendingAction = toRun
        }
    }

    fun setUseFadeExitTransition(fade: Boolean) {
        useFadeExitTransition = fade
    }

    fun getSectionChangeListener() = requireActivity() as SectionChangeListener

    override fun getEnterTransition(): Any {
        val targetTransitionSet = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.enter_transition).apply {
                interpolator = null
            }
        // A new transition is inflated on each call, and the content counts as shown only once it
        // ends.
        targetTransitionSet.awaitTransitionEnd { setContentShown(true) }
        return targetTransitionSet
    }

    override fun getExitTransition(): Any? {
        return when {
            // Both exit flags apply once and are cleared when used, so later exits fall back to
            // the inflated default.
            skipNextExitTransition -> {
                skipNextExitTransition = false
                null
            }
            useFadeExitTransition -> {
                useFadeExitTransition = false
                Fade(Fade.OUT).apply {
                    duration = resources.getInteger(R.integer.duration_fragment_transition).toLong()
                }
            }
            else -> TransitionInflater.from(requireContext())
                .inflateTransition(R.transition.exit_transition).apply {
                    interpolator = null
                }
        }
    }

    override fun getSharedElementEnterTransition(): Any {
        return ChangeBounds().apply {
            // Same resource duration as the fade exit; a null interpolator leaves the transition
            // on its default.
            duration = resources.getInteger(R.integer.duration_fragment_transition).toLong()
            interpolator = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // A null bundle, as on first creation, leaves loginState null so the first auth value
            // becomes the baseline.
            loginState = it.getSerializable(KEY_LOGIN_STATE_AT_FRAGMENT_CREATION) as AuthManager.LoginState?
            timestampOfLastPause = it.getLong(KEY_TIMESTAMP_OF_LAST_PAUSE, 0L)
            stateAvailable = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no layout id and no override there is no root, so no binding is created and
        // viewCreated stays false.
        val root = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        _binding = createBinding(root)
        viewCreated = true
        (root as ViewGroup).isTransitionGroup = root.id == android.R.id.content
        val contentId = root.findViewById<ViewGroup>(android.R.id.content)
        // findViewById returns the root itself when the root has the content id; in that case this
        // step is skipped.
        if (contentId != root) {
            contentId?.apply {
                isTransitionGroup = true
                elevation = this@BaseBindingFragment.resources.getDimension(ch.sbb.mobile.android.vnext.common.R.dimen.dp4)
            }
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<Fragment>.onViewCreated(view, savedInstanceState)
        // Route back to this screen when the login state changes
        val screenTag = getScreenTag()
        viewLifecycleOwner.collectWhenStarted(AuthManager.getInstance(requireContext()).authStateFlow) { value ->
            if (loginState == null) loginState = value
            if (screenTag != null && value != loginState) {
                // Flag 0 pops the entries above the screenTag entry and keeps that entry.
                parentFragmentManager.popBackStackImmediate(screenTag, 0)
            }
        }
        // The deferred action runs after the auth observer is registered and is cleared so it runs
        // once.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onResume() {
        super.onResume()
        notifyResumeOfChildrenIfNecessary()
    }

    override fun onPause() {
        super.onPause()
        view?.let { requireContext().hideKeyboard(it) }
        // This timestamp feeds notifyResumeOfChildrenIfNecessary on the next resume.
        timestampOfLastPause = System.currentTimeMillis()
        stateAvailable = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the baseline login state, so after recreation a login change made meanwhile still
        // triggers the pop.
        outState.putSerializable(KEY_LOGIN_STATE_AT_FRAGMENT_CREATION, loginState)
        outState.putLong(KEY_TIMESTAMP_OF_LAST_PAUSE, timestampOfLastPause)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        // Resetting contentShown means a recreated view waits for its enter transition again.
        contentShown = false
        _binding = null
    }
}
