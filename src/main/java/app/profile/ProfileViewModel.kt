/*
 * A cold flow that emits the stored boxes, syncs and emits again is started eagerly in the view
 * model scope. The screen therefore gets up to two lists from one run shared by all collectors.
 * saveGhettoBoxes writes the read flags in the background.
 */
package app.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.AuthManager
import app.db.tables.GhettoBoxDbTable
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.GhettoBoxDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Info boxes of the profile screen: the stored boxes that are on now, then the same after a fetch
 * from the backend; boxes that were shown are marked read.
 */
class ProfileViewModel(
    private val ghettoBoxDbTable: GhettoBoxDbTable,
    private val authManager: AuthManager
) : ViewModel() {

    /**
     * The state starts as an empty list until the first query returns.
     */
    val ghettoBoxesFlow: StateFlow<List<GhettoBoxDto>> = flow {
        emit(ghettoBoxDbTable.queryRelevant())
        try {
            authManager.syncGhettoBoxes()
            emit(ghettoBoxDbTable.queryRelevant())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Without the backend the stored boxes stay shown.
            Log.w(TAG, "info boxes not refreshed", e)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun saveGhettoBoxes(ghettoBoxes: List<GhettoBoxDto>) {
        // An empty list launches no database work.
        if (ghettoBoxes.isEmpty()) return
        viewModelScope.launch {
            ghettoBoxDbTable.updateReadGhettoBoxes(ghettoBoxes)
        }
    }

    class Factory(
        private val ghettoBoxDbTable: GhettoBoxDbTable,
        private val authManager: AuthManager
    ) : BaseViewModelFactory<ProfileViewModel>() {
        override fun createViewModel(): ProfileViewModel = ProfileViewModel(ghettoBoxDbTable, authManager)
    }

    private companion object {
        const val TAG = "ProfileViewModel"
    }
}
