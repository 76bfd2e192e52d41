/*
 * Factory that loads and deletes departure-table module items by row id. It opens a new
 * DepartureTablesDbTable for each call and wraps a loaded row, with its enabled flag, in a
 * DepartureTablesModuleItem.
 */
package dravirex

import android.content.Context
import app.db.tables.DepartureTablesDbTable
import app.modules.ModuleItemFactory

object DepartureTablesModule : ModuleItemFactory<DepartureTablesModuleItem>() {

    /**
     * Fixed id 1, shared by every departure-table module.
     */
    private val moduleTypeId = 1L

    override fun getStableId(): Long = moduleTypeId

    override suspend fun deleteModuleItem(context: Context, moduleItemId: Long) {
        DepartureTablesDbTable(context).deleteOne(moduleItemId)
    }

    override suspend fun loadModuleItem(
        context: Context,
        moduleItemId: Long,
        isEnabled: Boolean
    ): DepartureTablesModuleItem {
        val departureTablesDbTable = DepartureTablesDbTable(context)
        val departureTable = departureTablesDbTable.queryOne(moduleItemId)
        return DepartureTablesModuleItem(departureTable, isEnabled)
    }

}
