/*
 * Loads or deletes module items by id through suspending calls, and each factory has a stable id.
 */
package app.modules

import android.content.Context

abstract class ModuleItemFactory<T : ModuleItem<*>> {
    abstract fun getStableId(): Long

    abstract suspend fun loadModuleItem(context: Context, moduleItemId: Long, isEnabled: Boolean): T

    abstract suspend fun deleteModuleItem(context: Context, moduleItemId: Long)
}
