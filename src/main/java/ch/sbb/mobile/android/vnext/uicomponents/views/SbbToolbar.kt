/*
 * Provides an app bar that inflates a title and back and secondary-icon layout, configures it from
 * XML attributes, and can animate its height to take over from another instance. transitionToolbar
 * measures this toolbar, takes on the other's height, then on the next frame animates this one
 * back to wrap content while the other shrinks to this one's natural height. The current layout
 * height is written into a SavedState on save and reapplied on restore unless disableStateSave was
 * called first. Restore only thaws this view itself.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.customview.view.AbsSavedState
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.ui.binding.ToolbarBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import com.google.android.material.appbar.AppBarLayout

class SbbToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppBarLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TRANSITION_TAG = "TRANSITION_TAG_TOOLBAR"
    }

    private val binding: ToolbarBinding

    private var skipStateSave = false

    init {
        val inflater = LayoutInflater.from(context)
        binding = ToolbarBinding.inflate(inflater, this, true)
        // The title, the back button's visibility and the click listeners are set up only when the
        // view is inflated from XML. A toolbar built in code with null attrs keeps the layout's
        // defaults.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.SbbToolbar, 0, 0)
            val showBack = typedArray.getBoolean(R.styleable.SbbToolbar_showBack, false)
            val title = typedArray.getText(R.styleable.SbbToolbar_title)
            typedArray.recycle()

            binding.title.text = title
            binding.back.visibility = if (showBack) View.VISIBLE else View.GONE

            (context as? ToolbarListener)?.let { listener ->
                binding.back.setOnClickListener { listener.onBackClicked() }
                // Clicks are wired only when the hosting context implements ToolbarListener. The
                // secondary icon gets listeners only if hasSecondaryAction is true at inflation
                // time, and its long click always reports itself as consumed.
                if (listener.hasSecondaryAction) {
                    binding.icon.setOnClickListener { listener.onSecondaryClicked() }
                    binding.icon.setOnLongClickListener {
                        listener.onSecondaryLongClicked()
                        true
                    }
                }
            }
        }
        // Every instance gets the same transition name and tag.
        transitionName = TRANSITION_TAG
        tag = TRANSITION_TAG
    }

    fun transitionToolbar(otherToolbar: SbbToolbar) {
        // Measuring with zero specs (unspecified) gives the toolbar's natural height before it is
        // forced to the other toolbar's height. Example: natural height 56 px, other 120 px. This
        // one is set to 120 and then animates to wrap content (56), while the other animates to
        // 56.
        measure(0, 0)
        val startHeight = measuredHeight
        val endHeight = otherToolbar.height
        visibility = View.VISIBLE
        otherToolbar.visibility = View.INVISIBLE
        layoutParams = layoutParams.apply {
            height = endHeight
        }
        // Posting lets the forced height be laid out first, so the delayed transition animates
        // from it. Both toolbars need a ViewGroup parent for the casts in applyHeightTransition.
        post {
            applyHeightTransition(otherToolbar, startHeight)
        }
    }

    private fun applyHeightTransition(otherToolbar: SbbToolbar, startHeight: Int) {
        val transition = AutoTransition().apply {
            duration = resources.getInteger(R.integer.duration_fragment_transition).toLong()
        }
        // Each parent gets its own delayed transition so that both height changes are animated,
        // using the fragment-transition duration resource.
        TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
        layoutParams = layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        TransitionManager.beginDelayedTransition(otherToolbar.parent as ViewGroup, transition)
        otherToolbar.layoutParams = otherToolbar.layoutParams.apply {
            height = startHeight
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)

            // Applies the height captured at save time, which may be a fixed pixel value rather
            // than wrap content.
            layoutParams = layoutParams.apply {
                height = state.height
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // After disableStateSave the height is not saved. A later restore then receives a plain
        // state and takes the first branch of onRestoreInstanceState.
        return if (skipStateSave) {
            super.onSaveInstanceState()
        } else {
            // If the superclass returns no state, null is returned and no height is saved.
            super.onSaveInstanceState()?.let { superState ->
                SavedState(superState).apply {
                    height = layoutParams.height
                }
            }
        }
    }

    fun setBackButtonEnabled(enabled: Boolean) {
        binding.back.isEnabled = enabled
        // A disabled back button stays visible but is drawn at half opacity.
        binding.back.alpha = if (enabled) 1f else 0.5f
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        // Only this view's own state is thawed from the container, so child views do not receive
        // their saved state.
        dispatchThawSelfOnly(container)
    }

    var title: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    val titleId get() = binding.title.id

    fun focusBackButton() {
        // Sends an accessibility focus event for screen readers without requesting input focus.
        binding.back.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    fun disableStateSave() {
        skipStateSave = true
    }

    private class SavedState : AbsSavedState {
        /**
         * Defaults to wrap content. The parcel constructor below reads the height in the same
         * order writeToParcel writes it, after the superclass data.
         */
        internal var height: Int = LayoutParams.WRAP_CONTENT

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(height)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState {
                        return SavedState(source, loader)
                    }

                    override fun createFromParcel(source: Parcel): SavedState {
                        return SavedState(source, null)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            height = source.readInt()
        }
    }

    interface ToolbarListener {
        val hasSecondaryAction: Boolean
        fun onBackClicked()
        fun onSecondaryClicked()
        fun onSecondaryLongClicked()
    }
}
