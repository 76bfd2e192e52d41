/*
 * Marks the parent checkbox a group recognises and exposes its checked state, true for both ALL
 * and ANY, as isAllChecked.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.checkbox

import android.content.Context
import android.util.AttributeSet

/**
 * Styled Parent Checkbox
 *
 * A parent for SbbCheckbox.
 */
class SbbCheckboxParent @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SbbCheckbox(context, attrs, defStyleAttr) {
    val isAllChecked: Boolean get() = isChecked
}
