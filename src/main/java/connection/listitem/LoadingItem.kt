/*
 * Loading row whose equality depends only on the accessibility flag. Its key is always 0.
 */
package connection.listitem

class LoadingItem(val isAccessibilityEnabled: Boolean) : ListItem {
    override val type = ListItem.ItemType.LOADING
    override val key: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadingItem) return false

        return isAccessibilityEnabled == other.isAccessibilityEnabled
    }

    override fun hashCode(): Int {
        // Returns 1 or 0, which stays consistent with equals because equals compares only that
        // flag.
        return if (isAccessibilityEnabled) 1 else 0
    }

    override fun toString(): String {
        return "LoadingItem(isAccessibilityEnabled=$isAccessibilityEnabled)"
    }
}
