package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.tabs.StateListener
import uihelpers.getActivity
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

/**
 * custom [RecyclerView], customized for setting a padding; matching the keyboard height
 *
 * This custom recycler view provides listeners to the activity shown in, to get notified whenever keyboard is closed or opened.
 */
class KeyboardAwareRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * disable or enable keyboard listener registration
     */
    var disabledKeyboardListener = false
        set(value) {
            // Runs even while detached; with no SbbBaseActivity nothing is registered now and
            // onAttachedToWindow decides later.
            field = value
            val baseActivity = context.getActivity() as? SbbBaseActivity
            if (baseActivity != null) {
                if (value) {
                    baseActivity.removeKeyboardListener(listener)
                } else {
                    // Remove before add so toggling false twice, or after attach already
                    // registered it, never leaves two registrations.
                    baseActivity.removeKeyboardListener(listener)
                    baseActivity.addKeyboardListener(listener)
                }
            }
        }

    /**
     * initial recyclerView padding; it will be restored when hiding the keyboard
     *
     */
    var initialPaddingBottom = paddingBottom
        set(value) {
            // Applying padding here means the new base value shows at once, not only after the
            // next keyboard hide.
            field = value
            setPadding(paddingLeft, paddingTop, paddingRight, field)
        }

    /**
     * keyboard listener, defined for when keyboard is visible and when hidden
     */
    val listener: StateListener = object : StateListener {
        override fun onStateChanged(isVisible: Boolean, keyboardHeight: Int) {
            val padding = if (isVisible)
                // Keyboard height plus dp4 so the final item is not flush against the keyboard
                // edge.
                keyboardHeight + context.resources.getDimensionPixelSize(R.dimen.dp4)
            else
                this@KeyboardAwareRecyclerView.initialPaddingBottom
            setPadding(paddingLeft, paddingTop, paddingRight, padding)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout preview has no SbbBaseActivity, so registration is skipped there.
        if (isInEditMode) {
            return
        }
        if (!disabledKeyboardListener) {
            (context.getActivity() as? SbbBaseActivity)?.addKeyboardListener(
                listener
            )
        }
    }

    /**
     * Always unregisters regardless of the flag, so a listener added before disabling cannot
     * outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            return
        }
        (context.getActivity() as? SbbBaseActivity)?.removeKeyboardListener(
            listener
        )
    }


}
