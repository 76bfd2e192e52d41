/*
 * Keeps the list of saved commuting routes for display, combining routes read from the database
 * with whether commute disruption notifications are on. Loading and deleting run on the IO
 * dispatcher in viewModelScope and write their outcome into routesState. notificationsEnabled is
 * read once at construction and again only when refreshNotificationsEnabled is called. viewState
 * recombines both flows on every change, turning each route into a row item and adding a
 * notification settings prompt when needed. Deleting a route starts a fresh load, so the list
 * follows the database rather than being edited in place.
 */
package commute

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commute2.CommuteRouteItem
import app.commute2.Item
import app.commute2.NotificationSettingsItem
import app.commuting2.CommutingRoutesManager
import app.db.tables.CommutingRoutesDbTable
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.tabs.BaseViewModelFactory
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import state.ViewState2

class CommuteListViewModel(
    private val commutingRoutesDbTable: CommutingRoutesDbTable,
    private val commutingRoutesManager: CommutingRoutesManager,
    private val pushPreferences: PushPreferences,
    private val notificationHelper: NotificationHelper,
) : ViewModel() {

    /**
     * Starts from the current preference and channel state; as a StateFlow it emits only when a
     * recomputed value differs from the stored one.
     */
    private val notificationsEnabled = MutableStateFlow(computeNotificationsEnabled())
    private val routesState = MutableStateFlow<ViewState2<List<CommutingRouteDto>>>(ViewState2.Empty)

    /**
     * Recomputed whenever either flow emits; requireNotNull makes a route without an id throw
     * IllegalArgumentException inside the flow rather than producing a row.
     */
    val viewState: Flow<ViewState2<List<Item>>> =
        combine(routesState, notificationsEnabled) { state, pushEnabled ->
            state.map { routes ->
                buildList {
                    val routeItems = routes.map { routeDto ->
                        CommuteRouteItem(
                            id = requireNotNull(routeDto.id),
                            commutingRouteDto = routeDto,
                            notificationsEnabled = pushEnabled
                        )
                    }
                    addAll(routeItems)
                    // For example, two routes with pushes off give three items, while an empty
                    // route list gives no items and no prompt.
                    if (routeItems.isNotEmpty() && !pushEnabled) {
                        add(NotificationSettingsItem)
                    }
                }
            }
        }

    fun deleteCommutingRoute(commutingRouteId: String) {
        routesState.value = routesState.value.asContent()

        // The state change above happens on the calling thread before this coroutine starts.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                commutingRoutesManager.deleteCommutingRoute(commutingRouteId)
                // The reload launches its own coroutine, so the new list arrives after this one
                // ends; a failed delete skips the reload.
                loadCommutingRoutes()
            } catch (e1: Exception) {
                // A failure replaces the whole state, and the Failure carries only the exception,
                // not the earlier routes.
                routesState.value = ViewState2.Failure(
                    exception = UserFacingException.fromThrowable(e1)
                )
            }
        }
    }

    fun loadCommutingRoutes() {
        routesState.value = routesState.value.asContent()

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Swapping the arguments to compareValues reverses the order; if createdAt can be
                // null, those routes come last, because compareValues ranks null lowest.
                val allRoutes = commutingRoutesDbTable.queryAll()
                // sorted by createdAt, descending
                routesState.value = ViewState2.WithData(allRoutes.sortedWith { t1, t2 ->
                    compareValues(t2.createdAt, t1.createdAt)
                })
            } catch (e1: Exception) {
                routesState.value =
                    ViewState2.Failure(exception = UserFacingException.fromThrowable(e1))
            }
        }
    }

    fun refreshNotificationsEnabled() {
        notificationsEnabled.value = computeNotificationsEnabled()
    }

    /**
     * Both the user's push preference and the system COMMUTE channel must be on; if either is off,
     * the result is false.
     */
    private fun computeNotificationsEnabled(): Boolean {
        return pushPreferences.isCommuteDisruptionPushEnabled() &&
                notificationHelper.isChannelEnabled(NotificationHelper.ChannelType.COMMUTE)
    }

    class CommuteListViewModelFactory(
        private val commutingRoutesDbTable: CommutingRoutesDbTable,
        private val commutingRoutesManager: CommutingRoutesManager,
        private val pushPreferences: PushPreferences,
        private val notificationHelper: NotificationHelper,
    ) : BaseViewModelFactory<CommuteListViewModel>() {
        /**
         * Passes the factory's four dependencies through unchanged.
         */
        override fun createViewModel(): CommuteListViewModel {
            return CommuteListViewModel(
                commutingRoutesDbTable, commutingRoutesManager, pushPreferences, notificationHelper
            )
        }
    }
}
