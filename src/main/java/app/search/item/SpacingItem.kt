/*
 * Spacer rows in the search list, each tied to a dimension resource chosen by its spacing type.
 */
package app.search.item

import androidx.annotation.DimenRes
import ch.sbb.mobile.android.vnext.uicomponents.R

class SpacingItem(val type: SpacingType) : SearchItem {
    
    override val kind: SearchItem.ItemType
        get() = SearchItem.ItemType.SPACING

    /**
     * The enum constant's hash is used, so two items of the same spacing type share one id.
     */
    override val id: Long
        get() = type.hashCode().toLong()

    enum class SpacingType(@DimenRes val dimenResourceId: Int) {
        SPACING_TOP(R.dimen.dp48),
        SPACING_AFTER_CURRENT_ITEM(R.dimen.dp16),
        SPACING_AFTER_FAVORITES(R.dimen.dp16),
        SPACING_AFTER_HISTORY(R.dimen.dp16)
    }
}
