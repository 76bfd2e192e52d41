/*
 * Base for fragments shown as pages of a ViewPager2 inside a BaseModuleFragment. Subclasses react
 * to item updates and content refreshes, and on each resume the page animates its size change.
 */
package app.modules

import android.view.ViewGroup
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.tabs.BaseBindingFragment

abstract class DynamicModuleFragment<VB : ViewBinding> : BaseBindingFragment<VB> {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    protected val dynamicModulesOwner: BaseModuleFragment<*>
        get() = parentFragment as BaseModuleFragment<*>

    abstract fun onItemUpdated(item: Long)
    abstract fun refreshContent()

    override fun onResume() {
        super.onResume()

        // Assumes the root sits exactly three parents below the ViewPager2; any other nesting
        // makes these casts throw ClassCastException.
        val viewPager = binding.root.parent.parent.parent as ViewPager2
        val container = viewPager.parent.parent as ViewGroup

        val transition = ChangeBounds()
        transition.setResizeClip(true)
        TransitionManager.beginDelayedTransition(container, transition)
        binding.root.requestLayout()
    }
}
