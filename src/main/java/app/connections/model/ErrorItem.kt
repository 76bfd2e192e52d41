/*
 * Describes an error row in the overview list, holding the UI error, an optional date and the
 * accessibility flag, with the row id taken from errorId.
 */
package app.connections.model

import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import java.time.LocalDate

data class ErrorItem(
    val errorId: Long,
    val error: UiError,
    val isAccessibilityEnabled: Boolean,
    val date: LocalDate? = null,
) : OverviewItem {

    override val type: OverviewItem.ItemType = OverviewItem.ItemType.ERROR
    override val id: Long = errorId
    /**
     * These sit one step inside the Long range, apart from the fixed ids Long.MIN_VALUE + 2 and +
     * 3 used by other items.
     */
    val isMinIdSentinel = errorId == Long.MIN_VALUE + 1
    val isMaxIdSentinel = errorId == Long.MAX_VALUE - 1

    companion object
}
