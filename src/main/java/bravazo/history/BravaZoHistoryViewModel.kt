/*
 * Loads past journeys page by page through BravaZoManager and turns them into rows for a list
 * screen. Each load appends one page's items to journeys, moves pageState on to the returned next
 * page and records the load's outcome in state. groupedJourneys sorts and sections the gathered
 * journeys, and viewState merges them with page, load state and the refreshing flag into one
 * ViewState2. A null pageState means no further pages: loadNextPage then does nothing and the
 * trailing loading row is dropped.
 */
package bravazo.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.journey.extensions.toLocalDate2
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.PagedContainer
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import connection.listitem.ErrorItem
import connection.listitem.HeaderItem
import connection.listitem.ListItem
import connection.listitem.LoadingItem
import connection.listitem.PastTripItem
import state.ViewState2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class BravaZoHistoryViewModel(private val bravaZoManager: BravaZoManager) : ViewModel() {
    /**
     * The running load, if any. It is cleared in finally only by the job it still points to, so an
     * older cancelled job cannot wipe out a newer one.
     */
    private var loadJob: Job? = null

    /**
     * Starts at the first page with size 15 and becomes null once a loaded container has no next
     * page.
     */
    private val pageState: MutableStateFlow<Page?> = MutableStateFlow(Page.create(15, null))
    private val state: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Loading())
    private val journeys: MutableStateFlow<List<JourneyV3>> = MutableStateFlow(emptyList())
    private val refreshing: MutableStateFlow<Boolean> = MutableStateFlow(false)

    // Newest journeys first, with a header before the first journey of each day.
    private val groupedJourneys: Flow<List<ListItem>> =
            journeys.map { journeys ->
                journeys.sortedByDescending {
                    it.checkin?.timestamp?.toEpochMilli()
                }.let { sorted ->
                    sorted.mapIndexed { index, journey ->
                        Triple(sorted.getOrNull(index-1)?.checkin?.timestamp?.toLocalDate2(),
                                journey,
                                sorted.getOrNull(index+1)?.checkin?.timestamp?.toLocalDate2())
                    }
                }.fold(listOf<ListItem>()) { acc, (before, journey, after) ->
                    val date = requireNotNull(journey.checkin).timestamp.toLocalDate2()
                    // Trace for sorted dates D1, D1, D1, D2: HeaderItem(D1, true), TOP, MIDDLE,
                    // BOTTOM, HeaderItem(D2, false), ONLY. A header is added whenever the date
                    // differs from the previous journey's, and the second header argument is true
                    // only while the list is still empty.
                    when {
                        date != before -> (acc + HeaderItem(date, acc.isEmpty()))
                                .let { header -> if(date == after) {
                                    header + PastTripItem(journey = journey,
                                            sectionPosition = PastTripItem.SectionPosition.TOP)
                                } else {
                                    header + PastTripItem(journey = journey,
                                            sectionPosition = PastTripItem.SectionPosition.ONLY)
                                } }
                        date == after -> acc + PastTripItem(journey = journey, sectionPosition = PastTripItem.SectionPosition.MIDDLE)
                        else -> acc + PastTripItem(journey = journey, sectionPosition = PastTripItem.SectionPosition.BOTTOM)
                    }
                }
            }

    val viewState: Flow<ViewState2<List<ListItem>>> =
            combine(pageState, state, groupedJourneys, refreshing) { page, state, journeys, refreshing ->
                if(journeys.isEmpty()) {
                    // With no journeys yet, the whole screen follows the load state, and a
                    // successful load with no items gives empty data rather than the empty state.
                    when (state) {
                        is ViewState.Loading -> ViewState2.Empty
                        is ViewState.Error -> ViewState2.Failure(state.exception)
                        is ViewState.Success -> ViewState2.WithData(emptyList())
                    }
                } else {
                    // With journeys present, one footer row is added. An error row wins over the
                    // loading row, and the loading row appears only while another page remains.
                    val otherItems = when {
                        state is ViewState.Error -> listOf(ErrorItem(
                                error = state.exception.toUiError(),
                                isAccessibilityEnabled = refreshing))
                        page !=null -> listOf(LoadingItem(refreshing))
                        else -> emptyList()
                    }
                    ViewState2.WithData(journeys + otherItems)
                }
            }

    init {
        // Starts the first page load as soon as the view model is created.
        loadNextPage()
    }

    fun refresh() {
        // Cancelling before the reset keeps an in-flight load from appending old items after
        // journeys is cleared.
        loadJob?.cancel()
        loadJob = null
        pageState.value = Page.create(15, null)
        journeys.value = emptyList()
        loadNextPage()
    }

    fun loadNextPage() {
        // Nothing is left to load once the next page is null.
        val page: Page = this.pageState.value ?: return
        // A call while a load is still running is ignored, so at most one load runs at a time.
        if (loadJob?.isCompleted == false) {
            return
        } else {
            loadJob = viewModelScope.launch(Dispatchers.IO) {
                try {
                    state.value = ViewState.Loading()
                    val paged: PagedContainer<JourneyV3> = bravaZoManager.loadPage(page = page) ?: throw IllegalStateException("no result")
                    // If refresh cancelled this job during loadPage, this throws before stale
                    // results are written to pageState or journeys.
                    ensureActive()
                    pageState.value = paged.nextPage
                    journeys.value = journeys.value + paged.items
                    state.value = ViewState.Success
                } catch (e: CancellationException) {
                    // Rethrown so that cancellation is not reported as an error state.
                    throw e
                } catch (e: Exception) {
                    // Any failure, including a null result from loadPage, becomes ViewState.Error,
                    // which viewState shows as Failure or as an ErrorItem row.
                    state.value = ViewState.Error(UserFacingException.FACTORY.fromThrowable(e))
                } finally {
                    // The identity check compares loadJob with this coroutine's own Job.
                    if (loadJob === coroutineContext[Job]) loadJob = null
                }
            }
        }
    }

    fun setRefreshing(isRefreshing: Boolean) {
        // Passed to LoadingItem and to ErrorItem's isAccessibilityEnabled on the next viewState
        // emission.
        refreshing.value = isRefreshing
    }

    class ViewModelFactory(private val bravaZoManager: BravaZoManager) : BaseViewModelFactory<BravaZoHistoryViewModel>() {
        /**
         * Builds the view model with the manager given to the factory.
         */
        override fun createViewModel(): BravaZoHistoryViewModel = BravaZoHistoryViewModel(bravaZoManager)
    }
}
