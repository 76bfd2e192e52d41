/*
 * Loads travelers from the database table into list items and deletes them by id. Results are
 * published through two LiveData streams: one for the list and one for the loading, success or
 * error state. Both operations set Loading synchronously through setValue, so they must be called
 * on the main thread. The table work then runs on the IO dispatcher, and the outcome is posted
 * back. A new load replaces the one stored in loadJob, while deletions are not tracked there.
 */
package app.travelers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.tables.TravelersDbTable
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

class TravelerListViewModel(
    private val travelersDbTable: TravelersDbTable,
    private val atiTrackingHelper: AtiTrackingHelper
) : ViewModel() {

    /**
     * Starts as Loading(true), so observers see a loading state before the first load is
     * requested.
     */
    private val viewStateData = MutableLiveData<ViewState>(ViewState.Loading(true))
    private val travelersData = MutableLiveData<List<TravelerListItem>>()
    /**
     * Holds only the most recent load, so a new call can cancel the previous one.
     */
    private var loadJob: Job? = null

    val viewState: LiveData<ViewState>
        get() = viewStateData

    val travelers: LiveData<List<TravelerListItem>>
        get() = travelersData

    fun deleteTraveler(id: Long) {
        viewStateData.value = ViewState.Loading(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                travelersDbTable.delete(id)
                atiTrackingHelper.reset()
                // Removes the deleted id from the last published list instead of querying again.
                // If nothing has been published yet, orEmpty makes this an empty list.
                val filteredTravelers = travelers.value.orEmpty().filter { it.id != id }
                travelersData.postValue(filteredTravelers)
                viewStateData.postValue(ViewState.Success)
            } catch (e: Exception) {
                // Failures from the delete or the tracking reset leave the published list
                // unchanged and only post an Error state.
                viewStateData.postValue(ViewState.Error(UserFacingException.FACTORY.fromThrowable(e), true))
            }
        }
    }

    fun loadTravelers() {
        // The flag tells whether a list was already published: for example, false on the very
        // first call and true on a later refresh.
        viewStateData.value = ViewState.Loading(travelers.value != null)
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val dbModels = travelersDbTable.queryAll(true)
                val result = mutableListOf<TravelerListItem>()
                dbModels.forEach { daoModel ->
                    daoModel.id?.let {
                        result += TravelerListItem(
                            it,
                            daoModel.fullName,
                            daoModel.filterFareNetworkTravelCards(),
                            daoModel.effectiveTravelCardType()
                        )
                    }
                }
                travelersData.postValue(result)
                viewStateData.postValue(ViewState.Success)
            } catch (e: Exception) {
                viewStateData.postValue(ViewState.Error(UserFacingException.FACTORY.fromThrowable(e)))
            }
        }
    }

    /**
     * Supplies the table and tracking helper to each created TravelerListViewModel through
     * createViewModel.
     */
    class TravelerListViewModelFactory(
        private val travelersDbTable: TravelersDbTable,
        private val atiTrackingHelper: AtiTrackingHelper
    ) : BaseViewModelFactory<TravelerListViewModel>() {

        override fun createViewModel(): TravelerListViewModel =
            TravelerListViewModel(travelersDbTable, atiTrackingHelper)
    }
}
