/*
 * Exposes notification toggles as read-only state flows, each seeded from a push preference
 * combined with whether the matching notification channel is enabled. Each setter writes its
 * preference, sets its flow to the requested value, then recomputes the alert flows. A factory
 * nested inside builds the model from the same preferences and notification helper.
 */
package notificationsettings

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.tabs.BaseViewModelFactory

class NotificationSettingsViewModel(
    private val pushPreferences: PushPreferences,
    private val notificationHelper: NotificationHelper,
) : ViewModel() {
    class NotificationSettingsViewModelFactory(
        private val pushPreferences: PushPreferences,
        private val notificationHelper: NotificationHelper,
    ) : BaseViewModelFactory<NotificationSettingsViewModel>() {
        override fun createViewModel() = NotificationSettingsViewModel(
            pushPreferences,
            notificationHelper,
        )
    }

    /**
     * Properties initialize in declaration order, so tripsAlertState exists before alertsOffFlow
     * reads it; the init block then overwrites every seed, including commuteAlertFlow's.
     */
    private val tripsPushFlow = MutableStateFlow(computeTripsEnabled())
    val tripsPushState = tripsPushFlow.asStateFlow()
    private val tripsAlertFlow = MutableStateFlow(computeTripsAlert())
    val tripsAlertState = tripsAlertFlow.asStateFlow()
    private val commuteFlow = MutableStateFlow(computeCommuteEnabled())
    val commuteState = commuteFlow.asStateFlow()

    // Alert states
    private val alertsOffFlow = MutableStateFlow(computeAlertsOff())
    val alertsOffState = alertsOffFlow.asStateFlow()
    private val alwaysOnFlow = MutableStateFlow(computeAlwaysOn())
    val alwaysOnState = alwaysOnFlow.asStateFlow()
    private val commuteAlertFlow = MutableStateFlow(computeCommuteEnabled())
    val commuteAlertState = commuteAlertFlow.asStateFlow()

    init {
        refresh()
    }

    private fun refreshTripsFlows() {
        tripsPushFlow.value = computeTripsEnabled()
        tripsAlertFlow.value = computeTripsAlert()
        commuteFlow.value = computeCommuteEnabled()
    }

    private fun refreshAlertFlows() {
        alertsOffFlow.value = computeAlertsOff()
        alwaysOnFlow.value = computeAlwaysOn()
        commuteAlertFlow.value = computeCommuteAlert()
    }

    fun refresh() {
        // Trips flows go first because alertsOff negates the trips-alert flow and would otherwise
        // read a stale value.
        refreshTripsFlows()
        refreshAlertFlows()
    }

    /**
     * The flow takes enabled without the channel check, so with the trips channel off,
     * setPushEnabled(true) shows tripsAlert true and alertsOff false until refresh() turns them to
     * false and true. Disabling leaves disruption push as it was.
     */
    fun setPushEnabled(enabled: Boolean) {
        pushPreferences.setChangeAssistantPushEnabled(enabled)
        tripsAlertFlow.value = enabled
        if (enabled) {
            pushPreferences.setDisruptionPushEnabled(true)
            tripsPushFlow.value = true
        }
        refreshAlertFlows()
    }

    fun setCommuteEnabled(enabled: Boolean) {
        pushPreferences.setCommuteDisruptionPushEnabled(enabled)
        commuteFlow.value = enabled
        refreshAlertFlows()
    }

    fun setTripsEnabled(enabled: Boolean) {
        pushPreferences.setDisruptionPushEnabled(enabled)
        tripsPushFlow.value = enabled
        refreshAlertFlows()
    }

    /**
     * True only when the preference is on and the trips-and-tickets channel is enabled.
     */
    private fun computeTripsAlert() = pushPreferences.isChangeAssistantPushEnabled()
        .and(isTripsSubscribed())

    private fun computeAlwaysOn() = true

    private fun computeCommuteEnabled() = pushPreferences.isCommuteDisruptionPushEnabled()
        .and(isCommuteSubscribed())

    private fun computeCommuteAlert() = true

    private fun computeTripsEnabled() = pushPreferences.isDisruptionPushEnabled()
        .and(isTripsSubscribed())

    /**
     * Reads the flow, not the preference, so it follows values the setters assign directly.
     */
    private fun computeAlertsOff() = tripsAlertState.value.not()


    fun isCommuteSubscribed() = notificationHelper
        .isChannelEnabled(NotificationHelper.ChannelType.COMMUTE)

    fun isTripsSubscribed() = notificationHelper
        .isChannelEnabled(NotificationHelper.ChannelType.TRIPS_AND_TICKETS)
}
