/*
 * Saves a commuting route in viewModelScope and reports progress through state. state starts as
 * null, then moves to Loading and finally to Success or Error. A separate query reports whether
 * the commute notification channel is enabled.
 */
package commute

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.commuting2.CommutingRoutesManager
import app.notification.NotificationHelper
import app.notification.NotificationHelper.ChannelType
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class CommuteCreateBaseViewModel(
    private val commutingRoutesManager: CommutingRoutesManager,
    private val notificationHelper: NotificationHelper
) : ViewModel() {

    private val _state: MutableStateFlow<ViewState?> = MutableStateFlow(null)
    val state: StateFlow<ViewState?> = _state.asStateFlow()

    fun finishCommuteCreation(commutingRouteDto: CommutingRouteDto) {
        // Loading is published before the coroutine starts, so observers see it even when the save
        // finishes at once.
        _state.value = ViewState.Loading()
        // viewModelScope is cancelled when the view model is cleared. Calling again while a save
        // is still running starts a second save, and whichever finishes last sets the state.
        viewModelScope.launch {
            try {
                commutingRoutesManager.saveCommutingRoute(commutingRouteDto)
                _state.value = ViewState.Success
            } catch (e: Exception) {
                // Any exception from the save is wrapped through
                // UserFacingException.fromThrowable, so state only ever carries that wrapped form
                // in Error.
                _state.value = ViewState.Error(UserFacingException.fromThrowable(e))
            }
        }
    }

    /**
     * Reports whether the commute notification channel is allowed, as decided by the notification
     * helper.
     */
    fun isCommuteAvailable(): Boolean {
        return notificationHelper.isChannelEnabled(ChannelType.COMMUTE)
    }

}
