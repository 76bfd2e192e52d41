// Stand-in for the payment SDK's bottom-sheet loading view (SDK not served, deps.md 2.2): it steps
// through its loading texts (step 2, step 3, then hidden), each shown for [d] ms, as the tree's
// ShowStep2Action/ShowStep3Action/HideLoadingAction chain asks; a step posted after hiding is dropped.
package ch.datatrans.payment.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.error.DelayedAction

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class a_2 { STEP1, STEP2, STEP3 }

    /** How long each step shows before the next one, in ms. */
    @JvmField
    val d: Long = 1500

    /** True while the loading shows; a delayed step only runs while it is. */
    @JvmField
    var e: Boolean = false

    var step: a_2 = a_2.STEP1
        private set

    /** Shows [step]. */
    fun c(step: a_2) {
        this.step = step
        e = true
        visibility = VISIBLE
    }

    /** Hides the loading. */
    fun a() {
        e = false
        visibility = GONE
    }

    companion object {
        /** Runs [next] after [delay] ms, unless [view] was hidden meanwhile. */
        @JvmStatic
        fun d(view: LoadingView, delay: Long, next: () -> Unit) {
            view.postDelayed(DelayedAction(view, next), delay)
        }
    }
}
