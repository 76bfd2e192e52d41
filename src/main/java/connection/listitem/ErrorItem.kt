/*
 * Wraps a UiError as the list's ERROR row, with value equality over both the error and the
 * accessibility flag, so a list diff sees a change when either one differs.
 */
package connection.listitem

import ch.sbb.mobile.android.vnext.uicomponents.model.UiError

class ErrorItem(val error: UiError, val isAccessibilityEnabled: Boolean) : ListItem {
    override val type: ListItem.ItemType = ListItem.ItemType.ERROR
    /**
     * The key is fixed at 0, so itemId is just ERROR's ordinal shifted into the upper bits.
     */
    override val key = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorItem) return false

        if (error != other.error) return false
        if (isAccessibilityEnabled != other.isAccessibilityEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error.hashCode()
        result = 31 * result + (if (isAccessibilityEnabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ErrorItem(error=$error, isAccessibilityEnabled=$isAccessibilityEnabled)"
    }
}
