/*
 * Holds the extended connection-search settings: via and price display, transport type filters,
 * the transfer-time flag, service attribute filters and a boarding assistance filter. It reports
 * whether a non-default filter is active and is Parcelable. writeToParcel writes booleans as ints
 * and each list as a count followed by enum names. ExtendedSearchConfigCreator reads them back in
 * the same order, so the two methods must change together. getDefault hands out one shared
 * instance.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance

data class ExtendedSearchConfig(
    val showVias: Boolean,
    val showPrices: Boolean,
    val enabledTransportTypes: List<SearchFilter>,
    val isTransferTimeEnabled: Boolean,
    val selectedTransportServiceAttributeFilters: List<TrainFilterType>,
    val selectedAccessibilityFilter: BoardingAssistance
) : Parcelable {
    // True when a transport or attribute filter deviates from the default, or an accessibility filter is set
    fun isAccessibilityOnly(): Boolean {
        // An empty transport list and one holding every SearchFilter both count as default, and
        // the negation covers only that test combined with an empty attribute list. Any of the
        // three listed assistance values then makes the result true. Example: no transport types,
        // no attributes and NO_FILTER give false, and the same with STAFF_ASSISTED gives true. A
        // single transport type gives true whatever the assistance value.
        return !((enabledTransportTypes.isEmpty() || enabledTransportTypes.toSet() == SearchFilter.values()
            .toSet())
                && selectedTransportServiceAttributeFilters.isEmpty())
                || (selectedAccessibilityFilter == BoardingAssistance.INDEPENDENT
                || selectedAccessibilityFilter == BoardingAssistance.STAFF_ASSISTED
                || selectedAccessibilityFilter == BoardingAssistance.WITH_RESERVATION)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (showVias) 1 else 0)
        dest.writeInt(if (showPrices) 1 else 0)
        // Each list is written as its size followed by its enum names, so the reader knows how
        // many strings to consume.
        dest.writeInt(enabledTransportTypes.size)
        enabledTransportTypes.forEach { dest.writeString(it.name) }
        dest.writeInt(if (isTransferTimeEnabled) 1 else 0)
        dest.writeInt(selectedTransportServiceAttributeFilters.size)
        selectedTransportServiceAttributeFilters.forEach { dest.writeString(it.name) }
        // Written last, so createFromParcel reads it after both lists.
        dest.writeString(selectedAccessibilityFilter.name)
    }

    class ExtendedSearchConfigCreator : Parcelable.Creator<ExtendedSearchConfig> {
        override fun createFromParcel(parcel: Parcel): ExtendedSearchConfig {
            val isShowVias = parcel.readInt() != 0
            val isShowPrices = parcel.readInt() != 0
            val enabledTransportTypesSize = parcel.readInt()
            val enabledTransportTypes =
                ArrayList<SearchFilter>(enabledTransportTypesSize)
            for (i in 0 until enabledTransportTypesSize) {
                // valueOf throws IllegalArgumentException for a name that matches no constant, and
                // !! fails on a null string.
                enabledTransportTypes.add(SearchFilter.valueOf(parcel.readString()!!))
            }
            val isTransferTimeEnabled = parcel.readInt() != 0
            val selectedTransportServiceAttributeFiltersSize = parcel.readInt()
            val selectedTransportServiceAttributeFilters =
                ArrayList<TrainFilterType>(selectedTransportServiceAttributeFiltersSize)
            for (i in 0 until selectedTransportServiceAttributeFiltersSize) {
                // Same count-then-names pattern as the transport list above.
                selectedTransportServiceAttributeFilters.add(
                    TrainFilterType.valueOf(
                        parcel.readString()!!
                    )
                )
            }
            val selectedAccessibilityFilter = BoardingAssistance.valueOf(parcel.readString()!!)
            // Gives the lists built here the exact sizes read from the parcel.
            return ExtendedSearchConfig(
                showVias = isShowVias,
                showPrices = isShowPrices,
                enabledTransportTypes = enabledTransportTypes,
                isTransferTimeEnabled = isTransferTimeEnabled,
                selectedTransportServiceAttributeFilters =
                selectedTransportServiceAttributeFilters,
                selectedAccessibilityFilter = selectedAccessibilityFilter
            )
        }

        override fun newArray(size: Int): Array<ExtendedSearchConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExtendedSearchConfig> = ExtendedSearchConfigCreator()

        /**
         * Shared instance with no vias, no prices, empty filter lists and NO_FILTER, so
         * isAccessibilityOnly returns false for it.
         */
        private val DEFAULT: ExtendedSearchConfig = ExtendedSearchConfig(
            showVias = false,
            showPrices = false,
            enabledTransportTypes = emptyList(),
            isTransferTimeEnabled = false,
            selectedTransportServiceAttributeFilters = emptyList(),
            selectedAccessibilityFilter = BoardingAssistance.NO_FILTER
        )

        /**
         * Every call returns the same object, which is safe to share only because all fields are
         * vals.
         */
        fun getDefault(): ExtendedSearchConfig {
            return DEFAULT
        }
    }
}
