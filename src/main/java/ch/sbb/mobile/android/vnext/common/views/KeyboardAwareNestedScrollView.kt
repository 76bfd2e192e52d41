/*
 * Pads the bottom of a nested scroll view so its content stays reachable above the on-screen
 * keyboard. While attached to a window, and unless disabledKeyboardListener is true, the view
 * registers listener with its hosting SbbBaseActivity. The activity's callbacks then switch the
 * bottom padding between the keyboard height plus a small margin and initialPaddingBottom.
 * Detaching removes the registration.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.tabs.StateListener
import uihelpers.getActivity
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

class KeyboardAwareNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {

    var disabledKeyboardListener = false
        set(value) {
            field = value
            val baseActivity = context.getActivity() as? SbbBaseActivity
            if (baseActivity != null) {
                if (value) {
                    baseActivity.removeKeyboardListener(listener)
                } else {
                    // Removing before adding keeps a repeated false assignment from registering
                    // the listener a second time while it is still registered.
                    baseActivity.removeKeyboardListener(listener)
                    baseActivity.addKeyboardListener(listener)
                }
            }
        }
    /**
     * Starts as the bottom padding taken from the constructor's attributes; setting it applies the
     * value at once, even while the keyboard is shown.
     */
    var initialPaddingBottom = paddingBottom
        set(value) {
            field = value
            setPadding(paddingLeft, paddingTop, paddingRight, field)
        }
    val listener: StateListener = object : StateListener {
        override fun onStateChanged(isVisible: Boolean, keyboardHeight: Int) {
            val padding = if (isVisible)
                // Example: a 700 px keyboard with dp4 resolving to 8 px gives 708 px of bottom
                // padding.
                keyboardHeight + context.resources.getDimensionPixelSize(R.dimen.dp4)
            else
                this@KeyboardAwareNestedScrollView.initialPaddingBottom
            setPadding(paddingLeft, paddingTop, paddingRight, padding)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout previews have no real activity, so registration is skipped there.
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
     * Removal happens whatever disabledKeyboardListener says, so a listener left registered is not
     * kept after detach.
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
