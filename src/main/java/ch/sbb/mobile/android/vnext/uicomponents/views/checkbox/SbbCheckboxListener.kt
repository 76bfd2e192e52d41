package ch.sbb.mobile.android.vnext.uicomponents.views.checkbox

/**
 * Listener for checkbox being changed.
 */
fun interface SbbCheckboxListener {
    /**
     * The selection of the checkbox is changed.
     */
    fun onSelectionChanged(
        checkbox: SbbCheckbox,
        selection: SbbCheckbox.SelectionState,
        announce: Boolean
    )
}
