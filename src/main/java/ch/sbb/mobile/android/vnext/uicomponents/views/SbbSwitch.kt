/*
 * Builds a checkable row with a title, a subtitle and a toggle, and keeps the checked value only
 * in the inflated toggle widget. A tap on the row calls toggle, which goes through applyChecked to
 * update the toggle, send an accessibility event and notify listeners with fromUser true, while
 * setChecked does the same with no event and fromUser false. A dispatching flag, shared by
 * applyChecked and state restore, holds back listener calls during restore and during a call that
 * re-enters. The checked value is saved in the row's own SavedState and children are left out of
 * the save and restore pass. showError and showContent swap the subtitle and toggle for an error
 * text and a retry button.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.customview.view.AbsSavedState
import app.ui.binding.SwitchBinding
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError

class SbbSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private val binding = SwitchBinding.inflate(LayoutInflater.from(context), this)
    private val listeners = mutableSetOf<OnToggleListener>()
    /**
     * True while listeners are being called or state is being restored; applyChecked then only
     * moves the toggle.
     */
    private var dispatching = false

    /**
     * applyAttributes runs after this, so when XML attributes exist it replaces these placeholders
     * and hides a title or subtitle whose attribute is missing.
     */
    init {
        if (isInEditMode) {
            setTitle("Title")
            setSubtitle("Subtitle")
        }
        applyAttributes(attrs)
    }

    /**
     * The row itself is not a checkable widget, so the delegate reports it as checkable with the
     * toggle's current state for accessibility services.
     */
    init {
        setOnClickListener {
            toggle()
        }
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
     * With dispatching set, the restored value reaches the toggle but no listener or accessibility
     * event fires; any other Parcelable is passed to the parent unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            dispatching = true
            super.onRestoreInstanceState(state.superState)
            isChecked = state.checked
            dispatching = false
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * If the parent returns null, nothing is saved and the checked value is lost.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()?.let { parcelable ->
            SavedState(parcelable).apply {
                checked = isChecked
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.title.isEnabled = isEnabled
        binding.subtitle.isEnabled = isEnabled
        binding.switchToggle.isEnabled = isEnabled
    }

    /**
     * Setting a listener makes the title and subtitle clickable, so taps on the text run this
     * listener instead of toggling the row.
     */
    fun setOnTextClickListener(listener: OnClickListener) {
        binding.title.setOnClickListener(listener)
        binding.subtitle.setOnClickListener(listener)
    }

    /**
     * Only null hides the title; an empty text keeps it visible.
     */
    fun setTitle(value: CharSequence?) {
        binding.title.text = value
        binding.title.isVisible = value != null
    }

    fun setSubtitle(value: CharSequence?) {
        binding.subtitle.text = value
        binding.subtitle.isVisible = value != null
    }

    fun setSwitchVisibility(visible: Boolean) {
        binding.switchToggle.isVisible = visible
    }

    /**
     * The retry button disables itself on its first tap, so further taps are ignored until
     * showError or showContent enables it again; this happens even when onRetry is null.
     */
    fun showError(
        error: UiError,
        onRetry: (() -> Unit)?
    ) {
        binding.subtitle.isVisible = false
        binding.switchToggle.isVisible = false

        binding.errorText.isVisible = true
        binding.retryButton.isVisible = error.showRetry
        binding.retryButton.isEnabled = true

        binding.errorText.text = error.getTitle(context)
        binding.retryButton.setOnClickListener {
            binding.retryButton.isEnabled = false
            onRetry?.invoke()
        }
    }

    /**
     * Makes the subtitle and toggle visible whatever their earlier visibility, and enables the
     * retry button for the next showError.
     */
    fun showContent() {
        binding.errorText.isVisible = false
        binding.retryButton.isVisible = false
        binding.retryButton.isEnabled = true

        binding.subtitle.isVisible = true
        binding.switchToggle.isVisible = true
    }

    /**
     * Null attrs, as when built in code, keeps the defaults. A missing title or subtitle reads as
     * null and hides that view. A missing checked reads as false and a missing enabled as true.
     * isChecked goes through setChecked, and no listener is registered yet at this point.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.SbbSwitch,
                0,
                0
            )
            setTitle(typedArray.getText(R.styleable.SbbSwitch_title))
            setSubtitle(typedArray.getText(R.styleable.SbbSwitch_subtitle))
            isChecked = typedArray.getBoolean(R.styleable.SbbSwitch_android_checked, false)
            isEnabled = typedArray.getBoolean(R.styleable.SbbSwitch_android_enabled, true)
            typedArray.recycle()
        }
    }

    /**
     * The toggle is always updated first, even when dispatching. For example, if a listener calls
     * setChecked(false) inside its callback, the toggle changes, but no nested round of
     * notifications runs.
     */
    private fun applyChecked(checked: Boolean, broadcast: Boolean) {
        binding.switchToggle.isChecked = checked

        // No notifications while restoring state or while listeners are already being notified
        if (dispatching) {
            return
        }
        dispatching = true

        // broadcast is true only when the call comes from toggle, and it is passed on to listeners
        // as fromUser.
        if (broadcast) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }

        listeners.forEach {
            it.onCheckedChanged(this@SbbSwitch, checked, broadcast)
        }

        dispatching = false
    }

    fun addOnToggleListener(listener: OnToggleListener) {
        listeners += listener
    }

    override fun isChecked(): Boolean {
        return binding.switchToggle.isChecked
    }

    override fun setChecked(checked: Boolean) {
        applyChecked(checked, false)
    }

    override fun toggle() {
        applyChecked(!isChecked, true)
    }

    /**
     * Only this view's own state is restored, so the inner toggle's saved state cannot overwrite
     * the checked value. Several switches in one layout also cannot clash over their children's
     * shared IDs.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Matches dispatchRestoreInstanceState: children are not saved, only the SavedState from
     * onSaveInstanceState.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * A fun interface, so a lambda can be used; fromUser is true only for changes made through
     * toggle.
     */
    fun interface OnToggleListener {
        fun onCheckedChanged(sbbSwitch: SbbSwitch, checked: Boolean, fromUser: Boolean)
    }

    /**
     * Parcel layout: the parent's state, then one int for checked; when read back, only 1 counts
     * as checked.
     */
    private class SavedState : AbsSavedState {
        var checked = false

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            checked = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(checked.booleanToInt())
        }

        /**
         * The Parcelable framework needs CREATOR; the ClassLoaderCreator form passes the loader
         * through to unparcel the parent state, while the plain form uses null.
         */
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader) = SavedState(source, loader)
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source, null)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
