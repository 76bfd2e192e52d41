/*
 * Keeps a date as a Long that is edited through a dialog. Setting date persists it, refreshes the
 * display, then tells any change listener; onSetInitialValue only reads the stored value back.
 */
package ch.sbb.mobile.android.vnext.developersettings

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ch.sbb.mobile.android.vnext.R

/** A selector for Date */
class DatePickerPreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {

    private var selectedDate: Long = 0

    /** Selected date */
    var date: Long
        get() = selectedDate
        set(date) {
            selectedDate = date
            persistLong(this.date)
            notifyChanged()

            // The listener's Boolean result is ignored, so it cannot veto a change that is already
            // persisted.
            onPreferenceChangeListener?.onPreferenceChange(this, this.date)
        }

    override fun getDialogLayoutResource(): Int = R.layout.preference_datepicker

    override fun onSetInitialValue(defaultValue: Any?) {
        // Restores the stored value without persisting or notifying again
        selectedDate = getPersistedLong(defaultValue as Long? ?: 0)
    }

}
