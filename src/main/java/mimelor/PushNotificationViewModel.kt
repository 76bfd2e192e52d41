/*
 * Exposes two observable booleans for the commute disruption push setting, backed by
 * PushPreferences. Both state flows start from the stored preference combined with
 * isCommuteAvailable(). refresh() runs at construction and can be called again, and setPushEnabled
 * saves a new value before updating the flows. Factory builds the view model from the same three
 * dependencies.
 */
package mimelor

import app.commuting2.CommutingRoutesManager
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.tabs.BaseViewModelFactory
import commute.CommuteCreateBaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PushNotificationViewModel(
    private val pushPreferences: PushPreferences,
    notificationHelper: NotificationHelper,
    commutingRoutesManager: CommutingRoutesManager
) : CommuteCreateBaseViewModel(commutingRoutesManager, notificationHelper) {

    private val pushEnabledState: MutableStateFlow<Boolean> = MutableStateFlow(isPushEnabled())
    val pushEnabledFlow = pushEnabledState.asStateFlow()

    private val notificationsState: MutableStateFlow<Boolean> = MutableStateFlow(isPushEnabled())
    val notificationsFlow = notificationsState.asStateFlow()

    init {
        // initial state
        refresh()
    }

    fun refresh() {
        refreshNotificationsState()
        // Runs after refreshNotificationsState, so notificationsState ends up holding the
        // canNotify() value, not the isPushEnabled() value.
        resetNotificationsState()
    }

    fun setPushEnabled(enabled: Boolean) {
        pushPreferences.setCommuteDisruptionPushEnabled(enabled)
        // The flow takes the requested value as given and does not combine it with
        // isCommuteAvailable() the way isPushEnabled() does.
        pushEnabledState.value = enabled
        resetNotificationsState()
    }

    /**
     * True only when the stored preference is on and isCommuteAvailable() also returns true.
     */
    private fun isPushEnabled() = pushPreferences.isCommuteDisruptionPushEnabled() && isCommuteAvailable()

    private fun canNotify(): Boolean {
        return true
    }

    private fun refreshNotificationsState() {
        notificationsState.value = isPushEnabled()
    }

    private fun resetNotificationsState() {
        notificationsState.value = canNotify()
    }

    class Factory(
        private val pushPreferences: PushPreferences,
        private val notificationHelper: NotificationHelper,
        private val commutingRoutesManager: CommutingRoutesManager
    ) : BaseViewModelFactory<PushNotificationViewModel>() {
        override fun createViewModel() = PushNotificationViewModel(pushPreferences, notificationHelper, commutingRoutesManager)
    }
}
