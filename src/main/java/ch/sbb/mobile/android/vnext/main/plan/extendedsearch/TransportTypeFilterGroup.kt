/*
 * Shows one checkbox per transport type and keeps selectedTypes in step with them, adding or
 * removing a type whenever its checkbox reports a change. TRAIN is derived from the train
 * checkbox's selection state rather than from its checked flag. Each change is passed to the
 * registered listener unless isNotifying is already set. The set survives state saving through
 * SavedState, which writes it after the superclass state and reads it back in the same order, and
 * onRestoreInstanceState swaps it in while notifications are held back.
 */
package ch.sbb.mobile.android.vnext.main.plan.extendedsearch

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.customview.view.AbsSavedState
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import app.binding.TransportTypeFilterBinding

class TransportTypeFilterGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = TransportTypeFilterBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    private val checkboxes: Map<SearchFilter, SbbCheckbox> = mapOf(
        SearchFilter.TRAIN to binding.train,
        SearchFilter.TRAIN_ICE to binding.trainIce,
        SearchFilter.TRAIN_EC to binding.trainEc,
        SearchFilter.TRAIN_IR to binding.trainIr,
        SearchFilter.TRAIN_RE to binding.trainRe,
        SearchFilter.TRAIN_S to binding.trainS,
        SearchFilter.TRAIN_EXT to binding.trainExtra,
        SearchFilter.BUS to binding.bus,
        SearchFilter.SHIP to binding.ship,
        SearchFilter.CABLECAR to binding.cablecar,
        SearchFilter.TRAM to binding.tram
    )

    /**
     * This live set is handed out by selectedValues and to the listener, so holders see later
     * changes; restore replaces it with a new set, and older references then stop tracking the
     * checkboxes.
     */
    private var selectedTypes = mutableSetOf<SearchFilter>()
    /**
     * Raised while the listener runs and during restore; checkbox events in that window still
     * update the set but are not reported.
     */
    private var isNotifying: Boolean = false
    private var listener: OnTransportTypeFilterChangedListener? = null

    init {
        orientation = VERTICAL
    }

    fun interface OnTransportTypeFilterChangedListener {
        fun onTypesChanged(types: Set<SearchFilter>)
    }

    val selectedValues: Set<SearchFilter>
        get() {
            return selectedTypes
        }

    private fun bindCheckboxListeners() {
        checkboxes.forEach { checkBoxFilter ->
            checkBoxFilter.value.addListener { checkbox, selection, changed ->
                val type = checkBoxFilter.key
                // For the train checkbox this add can be undone below: a checked train box whose
                // selection is not ALL ends with TRAIN removed.
                if (checkbox.isChecked) {
                    selectedTypes.add(type)
                } else {
                    selectedTypes.remove(type)
                }

                // TRAIN only counts as selected when all train sub-types are checked
                if (binding.train.selection == SbbCheckbox.SelectionState.ALL) {
                    selectedTypes.add(SearchFilter.TRAIN)
                } else {
                    selectedTypes.remove(SearchFilter.TRAIN)
                }

                // Avoid notifying again while a notification or a state restore is in progress
                if (isNotifying) {
                    return@addListener
                }
                isNotifying = true
                // The same mutable set is passed, not a copy.
                listener?.onTypesChanged(selectedTypes)
                isNotifying = false
            }
        }
    }

    private fun updateCheckboxLabels() {
        checkboxes.forEach { checkboxFilter ->
            val type = checkboxFilter.key
            checkboxFilter.value.apply {
                setText(type.titleId)
                setIcon(type.icon?.nonMapIcon)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateCheckboxLabels()
        bindCheckboxListeners()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is SavedState) {
            isNotifying = true
            super.onRestoreInstanceState(state.superState)
            // Overwrites whatever the listeners added during the super call with the saved types.
            selectedTypes = state.types.toMutableSet()
            isNotifying = false
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the superclass returns null, null is returned and the types are not saved.
        val state = super.onSaveInstanceState()?.let {
            SavedState(it).also { savedState ->
                savedState.types = selectedTypes.toMutableList()
            }
        }
        return state
    }

    private class SavedState : AbsSavedState {

        /**
         * Stored as a list for Parcel.writeList and readList; it is filled from a set, so it holds
         * no duplicates.
         */
        var types: MutableList<SearchFilter> = mutableListOf()

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            // Reads after the superclass fields, matching the write order in writeToParcel.
            source.readList(types, loader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeList(types)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    // Without a loader, the list is read with a null class loader.
                    return SavedState(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Only checks boxes and never unchecks them, so earlier selections stay; types without a
     * checkbox are skipped, and selectedTypes changes only through the checkbox listeners.
     */
    fun setSelectedTypes(selectedTypes: List<SearchFilter>) {
        selectedTypes.forEach { type ->
            val checkbox = checkboxes[type] ?: return@forEach
            checkbox.isChecked = true
        }
    }

    /**
     * Replaces any previous listener.
     */
    fun setOnTransportTypeFilterChangedListener(listener: OnTransportTypeFilterChangedListener) {
        this.listener = listener
    }
}
