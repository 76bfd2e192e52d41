/*
 * Shows three notification switches, keeps their checked and enabled states in step with
 * view-model flows, and passes user toggles to the view model. After a toggle, if the related
 * channel is not subscribed, an ErrorDialog is shown under dialogPushDisabledKey. The result
 * listener registered in onCreate then opens the system settings for the channel carried back in
 * the dialog's bundle, or refreshes the view model. onResume refreshes the state and tracks the
 * screen. onPause starts an application-scoped IO job that pushes the settings and forces a trip
 * sync.
 */
package notificationsettings

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.PushSettingsBinding
import app.commuting2.PushManager
import app.commuting2.TripManager
import app.coroutines.applicationScope
import app.dates.DateFormats
import app.common.types.DatePattern
import app.extensions.showDialog
import app.notification.NotificationHelper
import app.notification.NotificationHelper.ChannelType
import app.preferences.PushPreferences
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenCreated
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.NotificationSettingsScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.LastSyncState
import ch.sbb.mobile.android.vnext.common.model.SyncStatus
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import tracking.AtiTrackingHelper
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationSettingsFragment :
    BaseBindingFragment<PushSettingsBinding>(R.layout.fragment_notification_settings) {

    /**
     * The lazy fields wait for first use, because requireContext throws before the fragment is
     * attached.
     */
    private val notificationHelper by lazy { NotificationHelper(requireContext()) }
    private val settingsStore by lazy { PushPreferences[requireContext()] }
    private val tracker by lazy { AtiTrackingHelper[requireContext()] }

    /**
     * The factory receives the same store and helper instances that the fragment itself uses.
     */
    private val viewModel: NotificationSettingsViewModel by viewModels {
        NotificationSettingsViewModel.NotificationSettingsViewModelFactory(
            pushPreferences = settingsStore,
            notificationHelper = notificationHelper,
        )
    }

    /**
     * Returns early unless fromUser is set, so only user-flagged toggles reach the view model.
     * After writing through setTripsEnabled it asks isTripsSubscribed, and if that is false it
     * shows the settings dialog for TRIPS_AND_TICKETS.
     */
    private val pushSwitchListener = object : SbbSwitch.OnToggleListener {
        override fun onCheckedChanged(sbbSwitch: SbbSwitch, checked: Boolean, fromUser: Boolean) {
            if (!fromUser) return
            viewModel.setTripsEnabled(checked)
            if (!viewModel.isTripsSubscribed())
                showPushSettingsDialog(ChannelType.TRIPS_AND_TICKETS)
            tracker.reset()
        }
    }

    /**
     * Follows the disruptions listener but writes through setPushEnabled; its subscription check
     * and dialog also use the TRIPS_AND_TICKETS channel.
     */
    private val tripsSwitchListener = object : SbbSwitch.OnToggleListener {
        override fun onCheckedChanged(sbbSwitch: SbbSwitch, checked: Boolean, fromUser: Boolean) {
            if (!fromUser) return
            viewModel.setPushEnabled(checked)
            if (!viewModel.isTripsSubscribed())
                showPushSettingsDialog(ChannelType.TRIPS_AND_TICKETS)
            tracker.reset()
        }
    }

    /**
     * Same pattern for the commute switch, checking isCommuteSubscribed and offering the COMMUTE
     * channel settings.
     */
    private val commuteSwitchListener = object : SbbSwitch.OnToggleListener {
        override fun onCheckedChanged(sbbSwitch: SbbSwitch, checked: Boolean, fromUser: Boolean) {
            if (!fromUser) return
            viewModel.setCommuteEnabled(checked)
            if (!viewModel.isCommuteSubscribed())
                showPushSettingsDialog(ChannelType.COMMUTE)
            tracker.reset()
        }
    }

    /**
     * A stored timestamp of 0 yields an empty time. Any other value is read as epoch millis and
     * converted to Zurich time. With true the context-aware formatDateAndTime is used for screen
     * readers; with false the text uses PATTERN_DEFAULT.
     */
    private fun formatSyncStatus(formattedForAccessibility: Boolean): String {
        val status: LastSyncState = settingsStore.getSyncStatus()
        val errorCode = status.statusCode.toString()
        val timestamp = if (status.timestamp == 0L) "" else {
            val dateTime = DateFormats.toZurichDateTime(status.timestamp, ChronoUnit.MILLIS)
            when (formattedForAccessibility) {
                true -> DateFormats.formatDateAndTime(dateTime, requireContext())
                else -> DateFormats.formatDateTime(dateTime, DatePattern.PATTERN_DEFAULT)
            }
        }

        // The when is used as the return value and has no else branch, so every SyncStatus needs a
        // branch here. ErrorLoadingPushToken uses no arguments, Successful uses only the time, and
        // the other branches pass errorCode and then timestamp in that order.
        return when (status.lastSyncState) {
            SyncStatus.Successful -> resources.getString(
                R.string.last_successful_sync,
                timestamp
            )

            SyncStatus.ErrorLoadingPushToken -> resources.getString(R.string.loading_push_token_failed)
            SyncStatus.ErrorRegisterPushToken -> resources.getString(
                R.string.register_push_token_failed,
                errorCode,
                timestamp
            )

            SyncStatus.ErrorUpdatePushToken -> resources.getString(
                R.string.update_push_token_failed,
                errorCode,
                timestamp
            )

            SyncStatus.ErrorSync -> resources.getString(
                R.string.sync_trips_failed,
                errorCode,
                timestamp
            )

            SyncStatus.ErrorLoadingConnectionForTrip -> resources.getString(
                R.string.loading_connection_for_trip_failed,
                errorCode,
                timestamp
            )
        }
    }

    /**
     * Covers Bundle.getSerializable(String), which is deprecated on newer Android versions.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means the listener exists when the dialog result is delivered,
        // including after the fragment is recreated.
        setFragmentResultListener(dialogPushDisabledKey) { _, result ->
            // Dialog result 1 opens the channel settings, 0 refreshes the switches
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> {
                    result.getBundle("KEY_ERROR_DIALOG_EXTRA_BUNDLE_RESULT")?.let {
                        // Relies on showPushSettingsDialog having stored a ChannelType under
                        // bundleChannelKey; if that value were absent the cast would throw.
                        val channel = it.getSerializable(bundleChannelKey) as ChannelType
                        notificationHelper.openChannelSettings(requireActivity(), channel)
                    }
                }

                0 -> {
                    viewModel.refresh()
                }
            }
        }
    }

    /**
     * requestCode ties the dialog's result to the listener registered in onCreate. The channel
     * travels in extraResultBundle and comes back inside the result bundle.
     */
    private fun showPushSettingsDialog(channel: ChannelType) {
        val factory = ErrorDialog
        showDialog(
            factory.create(
                requestCode = dialogPushDisabledKey,
                uiError = UserFacingException.createWithCode("VXA-7035", false, MessageType.HINT).toUiError(),
                positiveRes = R.string.label_open_android_settings,
                dialogTitle = getString(R.string.push_notifications_settings_title),
                extraResultBundle = bundleOf(
                    bundleChannelKey to channel
                ),
            ),
            factory.tag,
        )
    }

    override fun createBinding(view: View) = PushSettingsBinding.bind(view)

    /**
     * The context and both managers are fetched before the launch, because the coroutine may run
     * after the fragment is detached, when requireContext would throw.
     */
    override fun onPause() {
        super.onPause()
        val context = requireContext()
        val pushManager = PushManager[context]
        val tripManager = TripManager[context]

        // applicationScope outlives the fragment, so the work continues after it leaves. If
        // updateNotificationSettings throws, the trip sync is skipped.
        applicationScope.launch(Dispatchers.IO) {
            try {
                pushManager.updateNotificationSettings(force = true)
                tripManager.sync(forceRefresh = true)
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads state on each return to the screen, for example after the user changes the
        // channel settings opened from the dialog.
        viewModel.refresh()
        tracker.trackScreen(NotificationSettingsScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            disruptionsSwitch.addOnToggleListener(pushSwitchListener)
            assistanceSwitch.addOnToggleListener(tripsSwitchListener)
            commuteDisruptionsSwitch.addOnToggleListener(commuteSwitchListener)

            // Collection is tied to viewLifecycleOwner, so these updates stop when the view is
            // destroyed rather than the fragment.
            viewLifecycleOwner.collectWhenCreated(viewModel.tripsPushState) { checked ->
                disruptionsSwitch.isChecked = checked
            }
            viewLifecycleOwner.collectWhenCreated(viewModel.tripsAlertState) { checked ->
                assistanceSwitch.isChecked = checked
            }
            viewLifecycleOwner.collectWhenCreated(viewModel.commuteState) { checked ->
                commuteDisruptionsSwitch.isChecked = checked
            }

            // These three flows drive isEnabled, not isChecked, so a switch can show a value while
            // not accepting input.
            viewLifecycleOwner.collectWhenCreated(viewModel.alertsOffState) { enabled ->
                disruptionsSwitch.isEnabled = enabled
            }
            viewLifecycleOwner.collectWhenCreated(viewModel.alwaysOnState) { enabled ->
                assistanceSwitch.isEnabled = enabled
            }
            viewLifecycleOwner.collectWhenCreated(viewModel.commuteAlertState) { enabled ->
                commuteDisruptionsSwitch.isEnabled = enabled
            }
            // The sync status is read once per view creation and is not refreshed by onResume.
            pushStatus.text = formatSyncStatus(false)
            pushStatus.contentDescription = formatSyncStatus(true)
        }
    }

    companion object {
        /**
         * The canonical class name prefixes both keys below, keeping them distinct from result and
         * bundle keys used by other screens.
         */
        val fragmentName: String = NotificationSettingsFragment::class.java.canonicalName

        private val bundleChannelKey = "${fragmentName}KEY_BUNDLE_CHANNEL"
        private val dialogPushDisabledKey = "${fragmentName}KEY_DIALOG_PUSH_CHANNEL_DISABLED"

        fun createFragment() = NotificationSettingsFragment()
    }
}
