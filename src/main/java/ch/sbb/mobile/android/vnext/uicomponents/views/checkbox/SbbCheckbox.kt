/*
 * Shows a horizontal row of checkbox, optional icon and text whose whole area toggles a
 * three-state selection. applySelection is the single path for every change: it stores the state,
 * swaps the drawable for ALL, ANY or NONE, syncs the inner checkbox, then notifies listeners. A
 * notifying flag stops nested notifications. Clicks, toggle, setChecked and state restore all go
 * through it, differing in whether an accessibility event is sent. Saved state holds only the
 * selection, and children are rebuilt from it on restore.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.checkbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.view.AbsSavedState
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.CheckboxBinding
import app.ui.helpers.getDrawableOrThrow

/**
 * Styled Checkbox
 *
 * A styled Checkbox, with a properly large hit-area and the possibility to integrate
 * any custom drawable as an icon for the checkbox
 */
open class SbbCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Each state carries the button drawable shown for it; ANY is the partial state a group sets
     * when only some children are checked.
     */
    enum class SelectionState(@DrawableRes val icon: Int) {
        ALL(R.drawable.selector_checkbox_on),
        ANY(R.drawable.selector_checkbox_any),
        NONE(R.drawable.selector_checkbox_off)
    }

    private val binding = CheckboxBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Written only through applySelection, so the drawable, inner checkbox and listeners stay in
     * step.
     */
    var selection: SelectionState = SelectionState.NONE
        private set

    /**
     * A set, so adding the same listener twice still notifies it once per change.
     */
    private val listeners = mutableSetOf<SbbCheckboxListener>()

    @UiThread
    fun addListener(listener: SbbCheckboxListener){
        listeners.add(listener)
    }

    init {
        if (isInEditMode) {
            setText("Checkbox text")
            setIcon(R.drawable.sbb_oev_b_t02);
        }

        applyAttributes(attrs)

        // When top or bottom padding is 0, we add a minimum padding on a top and bottom to ensure a
        // wide enough hit area
        if (paddingTop == 0 || paddingBottom == 0) {
            // Both paddings are replaced, e.g. top 4px and bottom 0 both become the dp12 size.
            val bigPadding = resources.getDimensionPixelSize(R.dimen.dp12)
            setPadding(paddingLeft, bigPadding, paddingRight, bigPadding)
        }

        // setOnClickListener marks its target clickable as a side effect, so the android:clickable
        // value resolved in applyAttributes is read before and written back after.
        val clickable = isClickable
        binding.root.setOnClickListener(::onBoxClicked)
        isClickable = clickable
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // Orientation and a default gravity are set even without attributes; a gravity from XML
        // overrides the default further down.
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The XML attributes resolved in here always overwrite those set in code
        attrs?.apply {
            val styledAttributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.SbbCheckbox, 0, 0
            )

            // A missing icon or text attribute resolves to null, which hides that child.
            setIcon(styledAttributes.getDrawable(R.styleable.SbbCheckbox_icon))

            setText(styledAttributes.getText(R.styleable.SbbCheckbox_text))

            // Runs during init while no listener is registered yet, so this only sets ALL or NONE
            // without notifying anyone.
            isChecked = styledAttributes.getBoolean(R.styleable.SbbCheckbox_android_checked, false)

            isEnabled = styledAttributes.getBoolean(R.styleable.SbbCheckbox_android_enabled, true)

            isClickable = styledAttributes.getBoolean(R.styleable.SbbCheckbox_android_clickable, true)

            binding.checkbox.isEnabled = isEnabled
            binding.text.isEnabled = isEnabled

            gravity = styledAttributes.getInt(R.styleable.SbbCheckbox_android_gravity, Gravity.CENTER_VERTICAL)

            styledAttributes.recycle()
        }
    }

    /**
     * Checks whether the state of this checkbox is "ALL" or "ANY"
     */
    @Suppress("Override")
    override fun isChecked(): Boolean {
        // ANY counts as checked, so a partly selected box reports checked to Checkable callers and
        // accessibility services.
        return when (selection) {
            SelectionState.ALL, SelectionState.ANY -> true
            else -> false
        }
    }

    /**
     * Applies the provided selection update to this checkbox, and notifies
     * its listeners.
     *
     * @param selection the new state of this checkbox
     * @param announce whether this checkbox should announce the update or not
     */
    @UiThread
    fun applySelection(selection: SelectionState, announce: Boolean) {
        this.selection = selection
        binding.checkbox.setButtonDrawable(selection.icon)
        // Mirrors this view's checked state onto the inner checkbox, e.g. ANY shows the partial
        // drawable with the inner box checked.
        binding.checkbox.isChecked = isChecked

        // A listener that calls back into applySelection, directly or through a group, still
        // changes the state but does not notify again, which keeps notification from recursing.
        if (notifying) {
            return
        }

        notifying = true
        // Only toggle passes true, so setChecked and group-driven changes stay silent for
        // accessibility services.
        if (announce) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }

        listeners.forEach { listener ->
            listener.onSelectionChanged(this, selection, announce)
        }
        notifying = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // onFinishInflate runs only for views inflated from XML, so boxes created in code do not
        // get this delegate. Both the event and the node report checked for ALL and ANY.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onInitializeAccessibilityEvent(host, event)
                event.isChecked = isChecked
            }

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = isChecked
            }
        })
    }

    /**
     * Its initializer runs after the init block, so changes made from init see the JVM default
     * false, and the value is set to false again here.
     */
    private var notifying = false

    /**
     * Children are not frozen or thawed by their own ids; their look is rebuilt from the saved
     * selection in onRestoreInstanceState.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the superclass returns no state, nothing is saved and the selection is not kept.
        return superState?.let {
            SavedState(it).apply {
                selection = this@SbbCheckbox.selection
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            // notifying is set first, so applySelection only redraws and listeners are not told
            // about a restore.
            notifying = true
            super.onRestoreInstanceState(state.superState)
            applySelection(state.selection, false)
            notifying = false
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun toggle() {
        // ANY moves to ALL, not NONE, so one click on a partial box selects everything.
        when (selection) {
            SelectionState.ALL -> applySelection(SelectionState.NONE, true)
            SelectionState.NONE, SelectionState.ANY -> applySelection(SelectionState.ALL, true)
        }
    }

    override fun setChecked(checked: Boolean) {
        if (checked) {
            // setChecked can never produce ANY and never announces.
            applySelection(SelectionState.ALL, false)
        } else {
            applySelection(SelectionState.NONE, false)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.checkbox.isEnabled = isEnabled
        binding.text.isEnabled = isEnabled
    }

    /**
     * The text is shown even if the resource is an empty string, unlike the CharSequence overload,
     * which hides null or empty text.
     */
    fun setText(@StringRes resId: Int) {
        binding.text.setText(resId)
        binding.text.visibility = View.VISIBLE
    }

    fun setText(text: CharSequence?) {
        binding.text.text = text
        binding.text.visibility = (if (text.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        })
    }

    fun setIcon(@DrawableRes drawableRes: Int?) {
        if (drawableRes != null) {
            // A null resource hides the icon without clearing it, so the old drawable stays set
            // but invisible.
            val drawable = context.getDrawableOrThrow(drawableRes)
            binding.icon.setImageDrawable(drawable)
            binding.icon.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
        }
    }

    fun setIcon(drawable: Drawable?) {
        if (drawable != null) {
            binding.icon.setImageDrawable(drawable)
            binding.icon.visibility = View.VISIBLE
        } else {
            binding.icon.visibility = View.GONE
        }
    }

    @VisibleForTesting
    private class SavedState : AbsSavedState {
        var selection: SelectionState = SelectionState.NONE

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            // Stored as the enum ordinal, so restoring relies on the declaration order of
            // SelectionState.
            dest.writeInt(selection.ordinal)
        }

        constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
            selection = SelectionState.values()[parcel.readInt()]
        }

        constructor(superState: Parcelable) : super(superState)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(parcel: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(parcel, loader)
                }

                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Bound to the layout root, so a tap anywhere on the row toggles and announces.
     */
    private fun onBoxClicked(view: View) {
        toggle()
    }
}
