/*
 * Shows four boarding-assistance checkboxes as ordered levels (DISPLAY, INDEPENDENT,
 * STAFF_ASSISTED, WITH_RESERVATION) and keeps exactly one level selected. Each checkbox's change
 * listener, registered in onFinishInflate, routes to updateFilter, which rewrites the other
 * checkboxes to match the new level, stores it in selectedFilter and reports it to the registered
 * OnFilterChangedListener. setFilter drives the same path from code, and selectedValue reads the
 * stored level. The selection starts at NO_FILTER, which has no checkbox, so it stays there until
 * a checkbox changes or setFilter is given one of the four levels.
 */
package ch.sbb.mobile.android.vnext.main.plan.extendedsearch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import app.binding.AccessibilityFilterGroupBinding

class AccessibilityFilterGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnFilterChangedListener {
        fun onFilterChanged(filter: BoardingAssistance)
    }

    private val noFilter = BoardingAssistance.NO_FILTER

    /**
     * Starts at NO_FILTER; every branch of updateFilter replaces it with one of the four mapped
     * levels.
     */
    private var selectedFilter: BoardingAssistance = noFilter
    private var filterListener: OnFilterChangedListener? = null

    /**
     * Inflated with this view as parent; it must be created before checkboxes, because properties
     * initialize in declaration order and that map reads these views.
     */
    private val binding = AccessibilityFilterGroupBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /**
     * Maps each level to its checkbox; NO_FILTER has no entry, so lookups for it return null.
     */
    private val checkboxes: Map<BoardingAssistance, SbbCheckbox> = mapOf(
        BoardingAssistance.INDEPENDENT to binding.accessibilityIndependent,
        BoardingAssistance.STAFF_ASSISTED to binding.accessibilityStaffAssisted,
        BoardingAssistance.WITH_RESERVATION to binding.accessibilityWithReservation,
        BoardingAssistance.DISPLAY to binding.accessibilityDisplay
    )

    init {
        orientation = VERTICAL
    }

    val selectedValue: BoardingAssistance
        get() {
            return selectedFilter
        }

    /**
     * True whenever a branch of updateFilter has run, since each branch stores one of the four
     * mapped levels.
     */
    private fun hasFilterChanged(): Boolean {
        return selectedFilter != noFilter
    }

    // Checking a level also checks every lower level and clears the higher ones;
    // unchecking a level falls back to the next lower one.
    private fun updateFilter(filter: BoardingAssistance, isChecked: Boolean) {
        // A value without a checkbox, such as NO_FILTER, leaves the state and the checkboxes
        // unchanged and notifies nobody.
        val checkbox = checkboxes[filter] ?: return
        when (filter) {
            BoardingAssistance.DISPLAY -> {
                // DISPLAY is the lowest level and cannot be cleared: unchecking it is answered by
                // checking it again.
                checkbox.isChecked = true
                setCheckboxes(
                    false,
                    binding.accessibilityIndependent,
                    binding.accessibilityStaffAssisted,
                    binding.accessibilityWithReservation
                )
                selectedFilter = BoardingAssistance.DISPLAY
            }

            BoardingAssistance.INDEPENDENT -> {
                setCheckboxes(
                    false,
                    binding.accessibilityStaffAssisted,
                    binding.accessibilityWithReservation
                )
                // For example, unchecking INDEPENDENT leaves the display box as it is and selects
                // DISPLAY.
                selectedFilter = when (isChecked) {
                    true -> {
                        setCheckboxes(true, binding.accessibilityDisplay)
                        BoardingAssistance.INDEPENDENT
                    }
                    false -> BoardingAssistance.DISPLAY
                }
            }

            BoardingAssistance.STAFF_ASSISTED -> {
                setCheckboxes(false, binding.accessibilityWithReservation)
                selectedFilter = when (isChecked) {
                    true -> {
                        setCheckboxes(
                            true,
                            binding.accessibilityDisplay,
                            binding.accessibilityIndependent
                        )
                        BoardingAssistance.STAFF_ASSISTED
                    }
                    // Unchecking STAFF_ASSISTED clears WITH_RESERVATION and selects INDEPENDENT,
                    // leaving the display and independent boxes untouched.
                    false -> BoardingAssistance.INDEPENDENT
                }
            }

            BoardingAssistance.WITH_RESERVATION -> {
                selectedFilter = when (isChecked) {
                    true -> {
                        setCheckboxes(
                            true,
                            binding.accessibilityDisplay,
                            binding.accessibilityIndependent,
                            binding.accessibilityStaffAssisted
                        )
                        BoardingAssistance.WITH_RESERVATION
                    }
                    false -> BoardingAssistance.STAFF_ASSISTED
                }
            }
            else -> {}
        }
        // Reached after every mapped level, so the listener hears the stored level even when it
        // equals the previous one.
        if (hasFilterChanged()) {
            filterListener?.onFilterChanged(selectedFilter)
        }
    }

    private fun setCheckboxes(isChecked: Boolean, vararg checkboxes: SbbCheckbox) {
        checkboxes.forEach {
            it.isChecked = isChecked
        }
    }

    private fun bindCheckbox(checkbox: SbbCheckbox, filter: BoardingAssistance) {
        // A missing titleId is passed on as 0.
        checkbox.setIcon(filter.iconId)
        checkbox.setText(filter.titleId ?: 0)
    }

    private fun setupCheckboxListeners() {
        // Each handler passes its checkbox's new checked state to updateFilter; callbacks whose
        // third argument is false are skipped.
        binding.accessibilityDisplay.addListener { checkBox, _, changed ->
            if (!changed) {
                return@addListener
            }
            updateFilter(
                filter = BoardingAssistance.DISPLAY,
                isChecked = checkBox.isChecked,
            )
        }
        binding.accessibilityIndependent.addListener { checkBox, _, changed ->
            if (!changed) {
                return@addListener
            }
            updateFilter(
                filter = BoardingAssistance.INDEPENDENT,
                isChecked = checkBox.isChecked,
            )
        }
        binding.accessibilityStaffAssisted.addListener { checkBox, _, changed ->
            if (!changed) {
                return@addListener
            }
            updateFilter(
                filter = BoardingAssistance.STAFF_ASSISTED,
                isChecked = checkBox.isChecked,
            )
        }
        binding.accessibilityWithReservation.addListener { checkBox, _, changed ->
            if (!changed) {
                return@addListener
            }
            updateFilter(
                filter = BoardingAssistance.WITH_RESERVATION,
                isChecked = checkBox.isChecked,
            )
        }
    }

    private fun bindCheckboxes() {
        bindCheckbox(binding.accessibilityDisplay, BoardingAssistance.DISPLAY)
        bindCheckbox(binding.accessibilityIndependent, BoardingAssistance.INDEPENDENT)
        bindCheckbox(binding.accessibilityStaffAssisted, BoardingAssistance.STAFF_ASSISTED)
        bindCheckbox(binding.accessibilityWithReservation, BoardingAssistance.WITH_RESERVATION)
    }

    /**
     * The framework calls this after inflating the view from XML, and only then are labels and
     * listeners attached; before that, checkbox changes do not reach updateFilter.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindCheckboxes()
        setupCheckboxListeners()
    }

    /**
     * Checks the requested box, then runs the same update as a user check; for a value without a
     * checkbox, such as NO_FILTER, nothing changes and the listener is not called.
     */
    fun setFilter(filter: BoardingAssistance) {
        checkboxes[filter]?.apply {
            isChecked = true
        }
        updateFilter(filter, true)
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setOnAccessibilityFilterChangedListener(listener: OnFilterChangedListener) {
        filterListener = listener
    }
}
