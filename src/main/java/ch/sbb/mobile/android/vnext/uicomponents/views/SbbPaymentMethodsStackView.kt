/*
 * Shows a stack of up to three payment cards whose top card can wobble. The wobble runs as a loop:
 * startWobble posts wobbleRunnable after 1.5 s, the runnable plays the card animation, and when
 * that ends startWobble is called again as long as wobbling is set and the view is enabled.
 * Attaching, enabling and the wobbling flag can start the loop. Detaching, disabling and every
 * restart remove the pending runnable, so only one is queued. The wobbling flag is kept in the
 * saved instance state.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.customview.view.AbsSavedState
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.CreditCardStackBinding
import app.ui.helpers.booleanToInt

class SbbPaymentMethodsStackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var topImageResource: Int? = null
        set(value) {
            field = value
            // A null resource falls back to the plain card background.
            binding.topCreditCard.setImageResource(value ?: R.drawable.ic_creditcard_background)
        }

    private val binding = CreditCardStackBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Defaults to 3, but card visibility is only updated when the value is set, so until then the
     * layout's own visibility applies.
     */
    var numberOfPaymentMethods: Int = 3
        set(value) {
            field = value
            updateCardVisibility()
        }

    /**
     * The card on top wobbles every 1,5 seconds when [wobbling] is true and the view is enabled.
     * Disabling the view automatically stops the wobbling animation.
     */
    var wobbling: Boolean = false
        set(value) {
            // Only a change from false to true on an enabled view schedules the wobble. Any other
            // assignment, including true again, removes the pending run.
            val shouldReStart = !field
            field = value
            if (shouldReStart && shouldWobble) {
                startWobble()
            } else cancelWobble()
        }

    private val shouldWobble get() = wobbling && isEnabled

    /**
     * Removing the pending runnable and clearing the running animation first keeps a single loop;
     * the next wobble starts 1.5 s later.
     */
    private fun startWobble() {
        cancelWobble()
        binding.topCreditCard.clearAnimation()
        postDelayed(wobbleRunnable, 1500)
    }

    private val wobbleRunnable = Runnable { startWobbleAnimation(context, this) }

    init {
        // Children may draw outside their own bounds and the padding, which the stacked and moving
        // cards rely on.
        clipToPadding = false
        clipChildren = false
    }

    private fun updateCardVisibility() {
        binding.apply {
            // One method shows only the top card, two adds the middle card, and three or more
            // shows all three.
            bottomCreditCard.isVisible = numberOfPaymentMethods >= 3
            middleCreditCard.isVisible = numberOfPaymentMethods >= 2
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (shouldWobble) {
            startWobble()
        }
    }

    /**
     * Stops the loop so no runnable is left posted for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelWobble()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        when (state) {
            is SavedState -> {
                super.onRestoreInstanceState(state.superState)
                // Assigned through the setter, so a restored true flag restarts the wobble on an
                // enabled view.
                wobbling = state.wobbling
            }
            else -> super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Returns null when the parent saves nothing, and then the flag is not saved either.
        return super.onSaveInstanceState()?.let { superState ->
            SavedState(superState).also { state ->
                state.wobbling = this.wobbling
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // A disabled stack is drawn at half opacity.
        alpha = if (enabled) 1f else 0.5f
        if (shouldWobble) {
            startWobble()
        } else cancelWobble()
    }

    private fun cancelWobble() {
        removeCallbacks(wobbleRunnable)
    }

    private class SavedState : AbsSavedState, Parcelable {

        var wobbling: Boolean = false

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // Read back as true only when the stored int is 1.
            this.wobbling = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeInt(wobbling.booleanToInt())
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    // Without a loader, the parent state is read with null as its loader.
                    return SavedState(parcel, null)
                }

                override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(parcel, loader)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        /**
         * Kept in the companion and given the view explicitly. The listener checks shouldWobble
         * when the animation ends, so a disabled or stopped view breaks the loop.
         */
        private fun startWobbleAnimation(context: Context, view: SbbPaymentMethodsStackView) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.card_wobble_animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    if (view.shouldWobble) view.startWobble()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            view.binding.topCreditCard.startAnimation(animation)
        }
    }

}
