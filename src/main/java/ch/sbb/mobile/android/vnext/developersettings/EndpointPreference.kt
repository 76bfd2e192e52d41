/*
 * Lets the user pick one endpoint string in a dialog, from a list given by the options XML
 * attribute. Setting value persists it, refreshes the row and then tells any change listener.
 */
package ch.sbb.mobile.android.vnext.developersettings

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.preference.DialogPreference

import ch.sbb.mobile.android.vnext.R

/** Endpoint selector. */
class EndpointPreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {

    /** List of possible endpoints. */
    val options: List<String>

    private var selectedValue: String

    /** Currently selected endpoint. */
    var value: String
        get() = selectedValue
        set(value) {
            selectedValue = value
            persistString(this.value)
            notifyChanged()

            onPreferenceChangeListener?.onPreferenceChange(this, this.value)
        }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.EndpointPreference)
        val textArray = array.getTextArray(R.styleable.EndpointPreference_options)
        array.recycle()
        // A missing options attribute gives an empty list rather than null.
        options = textArray?.map(CharSequence::toString) ?: listOf()

        selectedValue = getPersistedString("")
        notifyChanged()
    }

    override fun getDialogLayoutResource(): Int = R.layout.preference_endpoint

    /**
     * The row's summary is the current value.
     */
    override fun getSummary(): CharSequence? = value.toString()

    /**
     * Reads the XML default as a String, which the safe cast in onSetInitialValue expects; a
     * default of any other type would become null there.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        // Restores the stored value without persisting or notifying again
        selectedValue = getPersistedString(defaultValue as? String)
    }
}
