/*
 * The fragment lifecycle drives this base class. onCreateDialog builds the sheet and routes back
 * presses. onCreateView inflates the layout and wraps it under a new toolbar only when a title is
 * set and the layout has neither a toolbar nor a usable title view. onViewCreated binds the
 * inflated layout itself, not the wrapper, and writes the title; onStart reapplies the cancel
 * flags and expands the sheet after layout. content and _binding exist only until onDestroyView
 * clears them.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch

/**
 * Base of the app's dialogs, bottom sheets that open to their full height: inflates [layoutResId], binds
 * it with [bindView], shows [title] in the layout's toolbar or title view (else in a toolbar above the layout), and
 * makes the window full screen when [isFullScreen] says so. [isCancelable] (DialogFragment's own) is applied to the dialog on start.
 */
abstract class BaseDialogFragment<B : ViewBinding> : DialogFragment() {

    /**
     * Cleared in onDestroyView so the binding does not keep a destroyed view alive.
     */
    private var _binding: B? = null

    /** Throws outside onViewCreated..onDestroyView. */
    protected val binding: B get() = _binding!!

    abstract val layoutResId: Int

    abstract fun bindView(view: View): B

    /**
     * Wherever both are read, title takes precedence over titleRes.
     */
    open val title: String? get() = null

    open val titleRes: Int? get() = null

    open val showsToolbar: Boolean get() = true

    open val isFullScreen: Boolean get() = false

    open val scrollView: View? get() = null

    /** While true, back presses are ignored. */
    open val isLoading: Boolean get() = false

    open val isTouchOutsideEnabled: Boolean get() = true

    /**
     * Reads binding, so it throws whenever binding would.
     */
    fun requireViewBinding(): B = binding

    /** Whether back presses and touches outside may close the dialog (also while it shows). */
    fun setDialogCancelable(cancelable: Boolean) {
        // The DialogFragment setter also updates a dialog that is already showing, but not its
        // touch-outside flag, which the next line sets.
        isCancelable = cancelable
        // Outside taps close the dialog only when both flags allow it; cancelable true with
        // isTouchOutsideEnabled false keeps it open.
        dialog?.setCanceledOnTouchOutside(cancelable && isTouchOutsideEnabled)
    }

    /** Returns true when the press was handled; otherwise the dialog is dismissed. */
    open fun onBackPressed(): Boolean = false

    /** Called when a content fragment resumes: its title is shown again in the toolbar. */
    open fun onContentResumed() {
        // Returns without touching the toolbar when neither title is set; the safe cast skips a
        // view under the toolbar id that is not a Toolbar.
        val text = title ?: titleRes?.let { getString(it) } ?: return
        (view?.findViewById<View>(R.id.toolbar) as? Toolbar)?.title = text
    }

    /** Called when the content has loaded: a bottom sheet opens to its full height. */
    fun onContentLoaded() {
        // Does nothing before the dialog exists or when it is not a BottomSheetDialog.
        getBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Shows text as the title: in the layout's toolbar, else as the window title. */
    @JvmName("showTitle")
    fun setTitle(text: String) {
        val toolbar = view?.findViewById<View>(R.id.toolbar)
        // A view under the toolbar id that is not a Toolbar counts as no toolbar, so the text
        // becomes the window title instead.
        if (toolbar is Toolbar) toolbar.title = text else dialog?.setTitle(text)
    }

    /** The root of the inflated layout, where content changes are animated. */
    fun getContentContainer(): ViewGroup? = view as? ViewGroup

    /** The sheet behaviour when this dialog is a bottom sheet, else null. */
    fun getBottomSheetBehavior(): BottomSheetBehavior<FrameLayout>? = (dialog as? BottomSheetDialog)?.behavior

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Registered with the fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed. While registered, it takes over the dialog's own back handling.
        dialog.onBackPressedDispatcher.addCallback(this) {
            // While loading, nothing else runs and onBackPressed is not asked. A subclass that
            // returns true keeps the dialog open. E.g. with isLoading false, onBackPressed false
            // and isCancelable false, the press is swallowed.
            if (!isLoading && !onBackPressed() && isCancelable) dismiss()
        }
        return dialog
    }

    /** The inflated layout; the fragment's view is a toolbar above it when the layout has no place for the title. */
    private var content: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // content keeps the inflated layout even when it gets wrapped, so binding targets the
        // layout.
        val layout = inflater.inflate(layoutResId, container, false).also { content = it }
        // && binds tighter than ||, so the layout is returned unwrapped when no title exists or it
        // has its own toolbar or title view. E.g. titleRes set, no toolbar and a title only inside
        // an SbbSwitch: the layout is wrapped.
        if (title == null && titleRes == null || layout.findViewById<View>(R.id.toolbar) != null || titleViewOf(layout) != null) return layout
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // Takes R.id.toolbar so onViewCreated, setTitle and onContentResumed find it as they
            // would the layout's own toolbar.
            addView(Toolbar(context).apply { id = R.id.toolbar })
            addView(layout)
        }
    }

    /** The layout's title view; a switch's own title view (R.id.title inside an SbbSwitch) is not it. */
    private fun titleViewOf(view: View): TextView? =
        (view.findViewById<View>(R.id.title) as? TextView)?.takeIf { t -> generateSequence(t.parent) { it.parent }.none { it is SbbSwitch } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view is only a fallback for when onCreateView did not set content.
        _binding = bindView(content ?: view)
        val text = title ?: titleRes?.let { getString(it) }
        val toolbar = view.findViewById<View>(R.id.toolbar)
        // Applies to either toolbar, the layout's or the added one; the title is still written
        // into a hidden toolbar.
        toolbar?.visibility = if (showsToolbar) View.VISIBLE else View.GONE
        // A toolbar takes precedence over the title view; with a non-Toolbar view under the
        // toolbar id, the title view gets the text.
        when {
            text == null -> {}
            toolbar is Toolbar -> toolbar.title = text
            else -> titleViewOf(view)?.text = text
        }
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start, so an isCancelable value set before the dialog existed reaches
        // it.
        dialog?.setCancelable(isCancelable)
        dialog?.setCanceledOnTouchOutside(isCancelable && isTouchOutsideEnabled)
        if (isFullScreen) {
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        // the sheet opens to its full height once it is laid out
        view?.post { onContentLoaded() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Until the next onViewCreated, binding and requireViewBinding throw.
        _binding = null
        content = null
    }
}
