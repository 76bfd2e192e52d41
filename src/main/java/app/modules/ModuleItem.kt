/*
 * Describes one module page: its id and enabled flag, the key ModuleAdapter uses for identity, its
 * fragment, its list entry and its title.
 */
package app.modules

import android.content.Context
import app.sections.DepartureListItem

abstract class ModuleItem<T : DynamicModuleFragment<*>>(
    val moduleItemId: Long,
    val isEnabled: Boolean
) {
    abstract fun getStableKey(): Long
    abstract fun createFragment(): T
    abstract fun createItemState(
        isFirstItem: Boolean,
        isLastItem: Boolean,
        isReorderModeActive: Boolean
    ): DepartureListItem
    abstract fun getTitle(context: Context): String
}
