/*
 * Base class for fragments that host module content. Subclasses decide whether content can show
 * and handle visibility changes, and can ask their visible dynamic-module children to refresh.
 */
package app.modules

import androidx.viewbinding.ViewBinding
import app.tabs.BaseBindingFragment

abstract class BaseModuleFragment<VB : ViewBinding> : BaseBindingFragment<VB> {

    constructor() : super()

    constructor(contentLayoutId: Int) : super(contentLayoutId)

    /**
     * Only child fragments that are visible right now and are DynamicModuleFragment instances get
     * refreshContent; hidden or other children are left alone.
     */
    protected fun notifyVisibleChildren() {
        childFragmentManager.fragments
            .filter { it.isVisible }
            .filterIsInstance<DynamicModuleFragment<*>>()
            .forEach { it.refreshContent() }
    }

    abstract fun canShowContent(): Boolean

    abstract fun onStateChanged(visible: Boolean)

    abstract fun onChildVisible()
}
