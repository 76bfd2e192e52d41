/*
 * Keeps an ordered list of module items and an edit-mode flag, and combines the two into list rows
 * and into whether the add button shows. Loads, deletions and enable toggles run through the
 * manager in viewModelScope and then reload the list, so both derived flows emit again. A reorder
 * updates the list at once and saves the new order in the background.
 */
package app.departures

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sections.DepartureListItem
import app.sections.SortOrderItem as Separator
import app.modules.DynamicModulesManager
import app.modules.ModuleItem
import app.tabs.BaseViewModelFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class DynamicModuleInstanceListViewModel(
    private val dynamicModulesManager: DynamicModulesManager
): ViewModel() {
    private val moduleItems = MutableStateFlow<List<ModuleItem<*>>>(emptyList())
    private val editMode = MutableStateFlow<Boolean>(false)
    val editModeFlow: StateFlow<Boolean> = editMode.asStateFlow()
    /**
     * This is a plain field, not a flow, so setting it does not re-emit the rows. It is only read
     * the next time moduleItems or editMode changes.
     */
    private var departureTableFromCurrentLocationEnabled: Boolean = false;

    val dynamicModuleListItems: Flow<List<DepartureListItem>> =
        moduleItems
            .combine(editMode) { moduleItems, isEditMode ->
                val showSeparator = !isEditMode && moduleItems.size > 1 && !departureTableFromCurrentLocationEnabled
                val list: MutableList<DepartureListItem> = mutableListOf()
                // Each item is told whether it is first or last. A single module gets both flags
                // true.
                moduleItems.forEachIndexed { position, module ->
                    list.add(
                        module.createItemState(
                            position == 0,
                            position == (moduleItems.size - 1),
                            isEditMode
                        )
                    )
                }
                if (showSeparator) list.add(Separator)
                list
            }

    val isAddModuleButtonVisible: Flow<Boolean> =
        moduleItems.combine(editMode) { moduleItems, isEditMode ->
            !isEditMode && moduleItems.size < 6
        }

    private suspend fun loadDynamicModuleInstances(context: Context) {
        moduleItems.value = dynamicModulesManager.loadDynamicModules(context, false)
    }

    fun moveModulePosition(fromPosition: Int, toPosition: Int) {
        val updatedItems = moduleItems.value.toMutableList().apply {
            // The item is removed first, then inserted into the shortened list. For example,
            // [A,B,C] moved from 0 to 2 gives [B,C,A]. An index outside the list throws.
            add(toPosition, removeAt(fromPosition))
        }
        moduleItems.value = updatedItems
        viewModelScope.launch {
            dynamicModulesManager.updateSortOrder(updatedItems)
        }
    }

    fun loadDynamicModules(context: Context) {
        viewModelScope.launch {
            loadDynamicModuleInstances(context)
        }
    }

    fun removeDynamicModule(context: Context, position: Int) {
        viewModelScope.launch {
            // The position is looked up when the coroutine runs; an out-of-range position does
            // nothing.
            val item = moduleItems.value.getOrNull(position) ?: return@launch
            dynamicModulesManager.deleteDynamicModule(context, item.getStableKey(), item.moduleItemId)
            loadDynamicModuleInstances(context)
        }
    }

    /**
     * This only sets the local field, with no reload.
     */
    fun setCurrentLocationDepartureTableEnabled(enabled: Boolean) {
        departureTableFromCurrentLocationEnabled = enabled
    }

    fun setDepartureTableFromCurrentLocationEnabled(context: Context, enabled: Boolean) {
        viewModelScope.launch {
            dynamicModulesManager.setDynamicModuleEnabled(1L, 1L, enabled)
            loadDynamicModuleInstances(context)
        }
    }

    fun setEditMode(isEditMode: Boolean) {
        editMode.value = isEditMode
    }

    class Factory(
        private val dynamicModulesManager: DynamicModulesManager
    ) : BaseViewModelFactory<DynamicModuleInstanceListViewModel>() {
        override fun createViewModel(): DynamicModuleInstanceListViewModel {
            return DynamicModuleInstanceListViewModel(dynamicModulesManager)
        }
    }
}
