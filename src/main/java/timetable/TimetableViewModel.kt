/*
 * Holds the list of dynamic modules for the timetable. The list starts empty and is replaced in
 * full each time loadDynamicModules finishes. Loading runs in viewModelScope, so it stops when the
 * view model is cleared. The Factory injects the DynamicModulesManager.
 */
package timetable

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.modules.DynamicModulesManager
import app.modules.ModuleItem
import app.tabs.BaseViewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TimetableViewModel(private val dynamicModulesManager: DynamicModulesManager) : ViewModel() {
    private val modulesState = MutableStateFlow<List<ModuleItem<*>>>(emptyList())
    val modules: StateFlow<List<ModuleItem<*>>> = modulesState.asStateFlow()

    fun loadDynamicModules(context: Context) {
        viewModelScope.launch {
            // Overlapping calls each write the whole list, so the last one to finish wins.
            modulesState.value = dynamicModulesManager.loadDynamicModules(context)
        }
    }

    class Factory(private val dynamicModulesManager: DynamicModulesManager) : BaseViewModelFactory<TimetableViewModel>() {
        override fun createViewModel() = TimetableViewModel(dynamicModulesManager)
    }
}
