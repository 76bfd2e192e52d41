/*
 * Stores module instances, each a module id paired with a module item id plus an enabled flag and
 * sort order, in a database table. It turns stored rows into ModuleItem objects through registered
 * factories matched by stable id. Every repository call runs on Dispatchers.IO, so all the public
 * methods suspend.
 */
package app.modules

import android.content.Context
import app.connection.DynamicModuleInstanceEntity
import app.db.tables.DynamicModuleInstancesDbTable
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import dravirex.DepartureTablesModule
import app.state.ArgLazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DynamicModulesManager private constructor(context: Context) {
    private val repository = DynamicModuleInstancesDbTable(context)

    /**
     * Lookups use singleOrNull, so a module id matched by no factory, or by more than one,
     * resolves to null.
     */
    private val moduleFactories = mutableListOf<ModuleItemFactory<*>>(DepartureTablesModule)

    /**
     * The cast result is discarded: construction fails with ClassCastException if the application
     * context is not of that type.
     */
    init {
        // The application is required to be a FeatureAwareApplication
        (context.applicationContext as FeatureAwareApplication)
    }

    /**
     * The constructor is private, so instances come through this ArgLazy companion, built from a
     * Context.
     */
    companion object : ArgLazy<DynamicModulesManager, Context>(::DynamicModulesManager)

    suspend fun deleteDynamicModule(context: Context, moduleId: Long, moduleItemId: Long) {
        withContext(Dispatchers.IO) {
            // An unknown module id returns quietly, with nothing deleted.
            val factory = moduleFactories.singleOrNull { it.getStableId() == moduleId } ?: return@withContext
            // The factory's own item deletion and the row removal run inside one repository
            // transaction; the second lambda is empty.
            repository.transaction({
                factory.deleteModuleItem(context, moduleItemId)
                repository.deleteOne(moduleId, moduleItemId)
            }, {})
        }
    }

    suspend fun deleteOne(moduleId: Long, moduleItemId: Long): Boolean {
        return withContext(Dispatchers.IO) {
            repository.deleteOne(moduleId, moduleItemId)
        }
    }

    suspend fun insertDynamicModule(
        moduleId: Long,
        moduleItemId: Long,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // New rows are enabled with sort order 0, so several new rows share order 0 until
            // updateSortOrder runs.
            repository.storeOne(DynamicModuleInstanceEntity(
                id = null,
                sortOrder = 0,
                isEnabled = true,
                moduleId = moduleId,
                moduleItemId = moduleItemId,
            ))
        }
    }

    suspend fun loadDynamicModules(context: Context, inclDisabled: Boolean = true): List<ModuleItem<*>> {
        return withContext(Dispatchers.IO) {
            // Rows with no matching factory, or whose factory returns null, are dropped from the
            // result.
            repository.queryAll(inclDisabled).mapNotNull { queried ->
                val factory = moduleFactories.singleOrNull { it.getStableId() == queried.moduleId }
                factory?.loadModuleItem(context, queried.moduleItemId, queried.isEnabled)
            }
        }
    }

    suspend fun setDynamicModuleEnabled(moduleId: Long, moduleItemId: Long, enabled: Boolean): Int {
        return withContext(Dispatchers.IO) {
            repository.updateEnabledFlag(moduleId, moduleItemId, enabled)
        }
    }

    suspend fun updateSortOrder(orderedItems: List<ModuleItem<*>>) {
        withContext(Dispatchers.IO) {
            // Sort order is the list position, so items [a, b, c] get 0, 1 and 2; the module id
            // comes from getStableKey.
            repository.updateSortOrder(orderedItems.mapIndexed { index, module ->
                DynamicModuleInstanceEntity(
                    id = null,
                    sortOrder = index,
                    isEnabled = module.isEnabled,
                    moduleId = module.getStableKey(),
                    moduleItemId = module.moduleItemId,
                )
            })
        }
    }
}
