/*
 * Keeps a time as an Int that is edited through a dialog. Setting time persists it, refreshes the
 * display, then tells any change listener; onSetInitialValue only reads the stored value back.
 */
package ch.sbb.mobile.android.vnext.developersettings

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ch.sbb.mobile.android.vnext.R

/** A selector for Time */
class TimePickerPreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {

    private var selectedTime: Int = 0

    /** Selected time */
    var time: Int
        get() = selectedTime
        set(time) {
            selectedTime = time
            persistInt(this.time)
            notifyChanged()

            // The listener's result is ignored, so returning false does not undo the stored value.
            onPreferenceChangeListener?.onPreferenceChange(this, this.time)
        }

    override fun getDialogLayoutResource(): Int = R.layout.preference_timepicker

    override fun onSetInitialValue(defaultValue: Any?) {
        // Restores the stored value without persisting or notifying again
        selectedTime = getPersistedInt(defaultValue as Int? ?: 0)
    }

}
