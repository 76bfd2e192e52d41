/*
 * Shows a header bar with a title inside a rounded, horizontal, vertically centred layout, and
 * keeps the title across state save and restore. onSaveInstanceState wraps the parent's state in
 * SavedState together with the current title text. onRestoreInstanceState unwraps that state and
 * puts the text back. dispatchRestoreInstanceState restores only this view, so the title is
 * restored only through SavedState.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.profile

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.customview.view.AbsSavedState
import app.ui.binding.TravelerHeaderBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout
import app.ui.helpers.dpToPx

class TravelerHeaderView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : RoundLinearLayout(context, attr, defStyleAttr) {

    /**
     * Inflates the header layout with this view as its parent, so the title view becomes a child
     * of this layout.
     */
    private val binding = TravelerHeaderBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(R.color.white_or_charcoal)
        elevation = 8.dpToPx(context)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isFocusableInTouchMode = true
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // A null saved text leaves the current title unchanged.
            state.text?.let(binding.headerTitle::setText)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the parent returns no state, nothing is saved and the title is not kept.
        return super.onSaveInstanceState()?.let { superState ->
            SavedState(superState).also { state ->
                state.text = binding.headerTitle.text.toString()
            }
        }
    }

    fun setTitle(title: String) {
        binding.headerTitle.text = title
        // A whitespace-only title such as "  " trims to "" and hides the header from accessibility
        // services.
        if (title.trim().isEmpty()) {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            contentDescription = title
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    override fun dispatchRestoreInstanceState(content: SparseArray<Parcelable>?) {
        // Skips the children's saved state, so the title text view cannot restore over the title
        // that SavedState brings back.
        dispatchThawSelfOnly(content)
    }

    /**
     * Stores the title text alongside the parent's saved state.
     */
    private class SavedState : AbsSavedState {
        var text: String? = null

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // Reads in the same order writeToParcel writes: the parent's fields first, then the
            // text.
            text = source.readString()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader) =
                    SavedState(source, loader)

                // Without a loader, null is passed on to the parcel constructor.
                override fun createFromParcel(source: Parcel) =
                    SavedState(source, null)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
