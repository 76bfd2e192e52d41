/*
 * Adds to the library's NumberPicker a formatter kept as a view tag under a resource id, which
 * both setAccessibilityFormatter and setValueWithNotify use to refresh the content description,
 * and a notifying value setter that calls the library's private setValueInternal by reflection.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.picker

import ch.sbb.mobile.android.vnext.uicomponents.R
import com.shawnlin.numberpicker.NumberPicker

/**
 * What the pickers add to the number-picker library: a formatter for the spoken value, and a
 * value change that reaches the value listener as a scroll by the user would.
 */
fun NumberPicker.setAccessibilityFormatter(formatter: NumberPicker.Formatter) {
    setTag(R.id.number_picker_accessibility_formatter, formatter)
    updateAccessibilityDescription()
}

/**
 * The content description speaks the current value through the accessibility formatter, e.g.
 * "14 hours" where the wheel shows "14".
 */
fun NumberPicker.updateAccessibilityDescription() {
    // With no formatter stored, the description is left unchanged.
    val formatter = getTag(R.id.number_picker_accessibility_formatter) as? NumberPicker.Formatter ?: return
    contentDescription = formatter.format(value)
}

/**
 * Unlike setValue, notifies the value listener when the value changes (the library keeps that
 * path private).
 */
fun NumberPicker.setValueWithNotify(value: Int) {
    // getDeclaredMethod throws NoSuchMethodException when no (Int, Boolean) overload exists.
    val method = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
    method.isAccessible = true
    method.invoke(this, value, true)
    updateAccessibilityDescription()
}
