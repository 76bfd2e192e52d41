/*
 * Provides a ConstraintLayout-based label whose text can come from the XML android:text attribute
 * or from code, and keeps that text across view state save and restore. The text property's setter
 * writes straight into the inflated label, so every update shows at once. At construction the
 * attribute is read through that setter. When state is saved the current text rides along in a
 * nested SavedState parcel, and restore feeds it back through the setter.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.view.AbsSavedState
import app.ui.binding.InfoLabelBinding
import ch.sbb.mobile.android.vnext.uicomponents.R

class InfoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above the init block because initializers run in source order, and the text setter
     * used during init needs the binding already inflated.
     */
    private val binding = InfoLabelBinding.inflate(LayoutInflater.from(context), this)

    var text: String? = null
        get() = field
        set(value) {
            binding.attachmentLabel.text = value
            field = value
        }

    init {
        readTextAttributes(attrs)
        binding.attachmentLabel.text = text
    }

    private fun readTextAttributes(attrs: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.InfoLabelView, 0, 0
        )

        // A missing attribute gives an empty string, so text is non-null after construction until
        // code sets it to null.
        text = array.getString(R.styleable.InfoLabelView_android_text) ?: ""
        array.recycle()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that is not ours, such as a plain superclass state, goes to the superclass
        // unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        text = state.savedText
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // When the superclass returns null, null is returned and the text is not saved.
        return superState?.let { SavedState(it).also { it.savedText = text } } ?: superState
    }

    private class SavedState : AbsSavedState {

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(`in`: Parcel, loader: ClassLoader): SavedState {
                        return SavedState(`in`, loader)
                    }

                    // Without a loader the superclass state is read with a null class loader.
                    override fun createFromParcel(`in`: Parcel) = SavedState(`in`, null)

                    override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
                }
        }

        var savedText: String? = null

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // The write order must match the parcel constructor: superclass fields first, then the
            // text.
            out.writeString(savedText)
        }

        constructor(`in`: Parcel, loader: ClassLoader?) : super(`in`, loader) {
            savedText = `in`.readString()
        }
    }
}
