package app.tabs

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.extensions.DialogHelper
import app.extensions.DialogShower
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Content fragment that may live inside a BaseDialogFragment or directly in a parent's back stack.
 */
abstract class SheetFragment<VB : ViewBinding>(contentLayoutId: Int) : BaseBindingFragment<VB>(contentLayoutId) {

    /**
     * Dismisses the hosting dialog or pops the back stack by one if no tag is given.
     * With a tag, pops back to that entry instead.
     *
     * @param tag Optional back stack entry to pop to.
     */
    protected fun popParentBackStackOrDismiss(tag: String? = null) {
        if (isDialogHosted()) {
            if (tag == null) {
                getDialogHost()?.dismiss()
            } else {
                // Inside a dialog, tagged pops go through DialogHelper rather than this fragment's
                // own manager.
                val fragmentManager = DialogShower.findFragmentManager(this)
                fragmentManager?.let { DialogHelper.popTo(it, tag) }
            }
        } else {
            if (tag == null) {
                val fragmentManager = DialogShower.findFragmentManager(this)
                fragmentManager?.popBackStack()
            } else {
                val fragmentManager = DialogShower.findFragmentManager(this)
                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry named tag is removed as well.
                fragmentManager?.popBackStack(tag, 1)
            }
        }
    }

    /**
     * Replaces the content fragment using [getParentFragmentManager].
     * The target fragment is added to the back stack under [tag].
     */
    protected fun replaceContent(target: Fragment, tag: String, sharedElements: List<View>?) {
        val fragmentManager = parentFragmentManager
        fragmentManager.commit {
            // Shared elements are matched by transitionName, so every view passed here needs a
            // non-null one.
            sharedElements?.forEach { addSharedElement(it, it.transitionName) }
            replace(
                R.id.contentFragment,
                target,
                tag
            )
            // The back stack name equals the fragment tag, so popParentBackStackOrDismiss(tag) can
            // return to this entry.
            addToBackStack(tag)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only a dialog host is told that its content resumed; otherwise nothing happens.
        if (isDialogHosted()) {
            getDialogHost()?.onContentResumed()
        }
    }

    protected fun getDialogHost(): BaseDialogFragment<*>? = parentFragment as? BaseDialogFragment<*>
    /**
     * Returns null when not hosted in a dialog.
     */
    protected fun getSheetBehavior(): BottomSheetBehavior<FrameLayout>? = getDialogHost()?.getBottomSheetBehavior()
    protected fun isDialogHosted(): Boolean = parentFragment is BaseDialogFragment<*>
}
