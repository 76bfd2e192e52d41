/*
 * Last step of creating or editing a commute route: it shows the route summary and a switch for
 * disruption notifications, then saves the route through PushNotificationViewModel. The route
 * arrives as a fragment argument in onCreate. The view model is built lazily from the push
 * preferences, the notification helper and the routes manager, and exposes the push state, whether
 * the switch is enabled and a save state; onViewCreated collects all three into the switch and the
 * finish button. A successful save pops the whole creation flow, and a failure shows an error
 * dialog whose fragment result can retry. The push state is re-read on every resume, and a
 * notification settings update is started on every pause.
 */
package mimelor

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.CommuteDetailsBinding
import app.commuting2.CommutingRoutesManager
import app.commuting2.PushManager
import app.coroutines.ApplicationScope
import app.extensions.showDialog
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setLoading
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.clicks.CommuteCreateNotificationFinishClick
import ch.sbb.mobile.android.vnext.common.atinternet.screens.CommuteCreateNotificationScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.AtiTrackingHelper

class CommuteCreateNotificationFragment : BaseBindingFragment<CommuteDetailsBinding>(
    R.layout.fragment_commute_create_notification
) {

    /**
     * Wraps the view already inflated from the layout passed to the base class in its generated
     * binding.
     */
    override fun createBinding(view: View): CommuteDetailsBinding = CommuteDetailsBinding.bind(view)

    /**
     * Set in onCreate from the arguments; Kotlin throws UninitializedPropertyAccessException if it
     * is read before that.
     */
    private lateinit var commutingRouteDto: CommutingRouteDto
    /**
     * These helpers are created on first use because requireContext throws while the fragment is
     * detached. The first use comes from the view model factory or from lifecycle callbacks, all
     * after attach.
     */
    private val dialogs: NotificationHelper by lazy { NotificationHelper(this.requireContext()) }
    private val preferences: PushPreferences by lazy { PushPreferences.get(this.requireContext()) }
    private val analytics: AtiTrackingHelper by lazy { AtiTrackingHelper.get(this.requireContext()) }
    private val notificationSettings: CommutingRoutesManager by lazy { CommutingRoutesManager.get(this.requireContext()) }
    /**
     * The factory lambda captures the lazy helpers, so they are created when the view model is
     * first requested. The same view model instance is handed back when the fragment is recreated.
     */
    private val viewModel by viewModels<PushNotificationViewModel> {
        PushNotificationViewModel.Factory(
            preferences, dialogs, notificationSettings
        )
    }

    private val switchListener = object: SbbSwitch.OnToggleListener {
        override fun onCheckedChanged(view: SbbSwitch, isChecked: Boolean, isUserAction: Boolean) {
            // Only user toggles are acted on; setChecked calls from pushEnabledFlow also fire this
            // listener, and handling them would write the state back and could reopen the settings
            // dialog.
            if (isUserAction) {
                viewModel.setPushEnabled(isChecked)
                // The push preference is stored first, then the dialog is shown only when the
                // commute channel is unavailable, pointing the user to the system settings.
                if (!viewModel.isCommuteAvailable()) {
                    showPushSettingsDialog()
                }
                analytics.reset()
            }
        }
    }

    /**
     * Shows a hint-style error dialog under requestKeyPushChannelDisabled. Its result comes back
     * to the listener registered in onCreate, where the positive button opens the commute
     * channel's system settings.
     */
    private fun showPushSettingsDialog() {
        UserFacingException.createWithCode("VXA-7035", false)
        showDialog(ErrorDialog.factory.create(
                requestCode = requestKeyPushChannelDisabled,
                uiError = UserFacingException.createWithCode("VXA-7035", false, MessageType.HINT).toUiError(),
                positiveRes = R.string.label_open_android_settings,
                dialogTitle = getString(R.string.push_notifications_settings_title)
            ),
            ErrorDialog.factory.tag
        )
    }

    companion object {
        /**
         * The canonical name prefixes both request keys, so their results cannot collide with
         * another fragment's listeners, and it doubles as the fragment tag.
         */
        private val className = CommuteCreateNotificationFragment::class.java.canonicalName!!
        /**
         * The fragment result listeners in onCreate must use these exact strings, or the dialog
         * results never reach them.
         */
        private val requestKeyErrorDialog = className + "REQUEST_KEY_ERROR_DIALOG"
        private val requestKeyPushChannelDisabled = className + "KEY_PUSH_CHANNEL_DISABLED"

        /**
         * The route travels in the arguments bundle so it is restored with the fragment after
         * recreation.
         */
        fun newInstance(commutingRouteDto: CommutingRouteDto) = CommuteCreateNotificationFragment().apply {
            arguments = bundleOf(
                "ARG_COMMUTING_ROUTE" to commutingRouteDto
            )
        }

        /**
         * Returns the same canonical name that prefixes the request keys.
         */
        fun getTag() = className
    }

    /**
     * The route is saved: the whole create or edit flow, opened with CommuteCreateFragment's tag, leaves
     * the back stack.
     */
    private fun finishAfterSuccess() {
        // POP_BACK_STACK_INCLUSIVE also removes the entry named by the tag, not only the entries
        // above it, so this screen goes as well.
        parentFragmentManager.popBackStack(CommuteCreateFragment.getRequestTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The route must be passed through newInstance; a fragment created any other way has no
        // "ARG_COMMUTING_ROUTE" argument and fails here with a null assertion.
        commutingRouteDto = requireArguments().getParcelable("ARG_COMMUTING_ROUTE")!!

        // Dialog result 1 stands for the positive button
        setFragmentResultListener(requestKeyPushChannelDisabled) { _, bundle ->
            when(bundle.getInt("KEY_ERROR_DIALOG_RESULT")) {
                // Result 0 re-reads the push state, so the switch reflects whatever the user
                // changed in the dialog flow.
                0 -> viewModel.refresh()
                // Opens the system settings page of the commute channel. When the user comes back,
                // onResume calls refresh, so the switch shows the new state.
                ErrorDialog.ERROR_DIALOG_POSITIVE -> dialogs.openChannelSettings(requireActivity(), NotificationHelper.ChannelType.COMMUTE)
            }
        }
        // Both listeners are registered in onCreate. Fragment results are delivered only once the
        // fragment is started, so a dialog answer given before recreation still finds a listener.
        setFragmentResultListener(requestKeyErrorDialog) { _, bundle ->
            when(bundle.getInt("KEY_ERROR_DIALOG_RESULT")) {
                // Only the positive button of the error dialog retries; every other result leaves
                // the route uncreated and the screen as it is.
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.finishCommuteCreation(commutingRouteDto)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Looked up while the fragment is still attached, because requireContext could throw once
        // the coroutine runs after detach.
        val pushManager = PushManager.get(requireContext())
        // Runs in the application scope rather than the fragment's, so the settings update still
        // completes after the fragment is paused or destroyed.
        ApplicationScope.scope.launch(Dispatchers.IO) {
            try {
                // Called with true on every pause, whether or not the switch was touched on this
                // screen.
                pushManager.updateNotificationSettings(true)
            } catch (e: Exception) {
                // The failure is not reported any further
                CommuteCreateNotificationFragment.getTag()
                e.message
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume because the user may come back from the system notification
        // settings with the channel switched on or off.
        viewModel.refresh()
        // Tracked on every resume, so coming back from the system settings or a dialog counts as
        // another screen view.
        analytics.trackScreen(CommuteCreateNotificationScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // The summary, the days and their accessibility descriptions all come from the route
        // argument, which this screen never changes, so they are set once per view.
        binding.commutingRouteSummary.text = commutingRouteDto.getDepartureDestinationText(context)
        binding.commutingRouteSummary.contentDescription = commutingRouteDto.getFromToAccessibilityLabel(context)
        binding.commutingRouteDays.text = commutingRouteDto.getDaysOfWeekText(context)
        binding.commutingRouteDays.contentDescription = commutingRouteDto.getDaysOfWeekDescription(context)
        binding.commuteDisruptionsSwitch.addOnToggleListener(switchListener)
        with(viewLifecycleOwner) {
            // Both flows are collected only while the view is started, so the switch is not
            // touched while the view is stopped.
            collectWhenStarted(viewModel.pushEnabledFlow) { binding.commuteDisruptionsSwitch.setChecked(it) }
            // notificationsFlow decides whether the switch can be used at all, independently of
            // its checked state from pushEnabledFlow.
            collectWhenStarted(viewModel.notificationsFlow) { binding.commuteDisruptionsSwitch.setEnabled(it) }
            collectWhenStarted(viewModel.state) { state ->
                binding.finishButton.setLoading(state is ViewState.Loading)
                // Success leaves the screen; Error shows a dialog keyed to requestKeyErrorDialog,
                // whose positive result retries createCommute.
                if (state is ViewState.Success) {
                    finishAfterSuccess()
                } else if (state is ViewState.Error) {
                    // The labelled this makes the fragment, not the viewLifecycleOwner receiver of
                    // the surrounding with, the object that shows the dialog.
                    this@CommuteCreateNotificationFragment.showDialog(ErrorDialog.factory.create(
                            requestCode = requestKeyErrorDialog,
                            uiError = state.exception.toUiError(),
                        ),
                        ErrorDialog.factory.tag
                    )
                }
            }
        }

        // The click is tracked before the request starts, so it is counted even when creation
        // fails.
        binding.finishButton.setOnClickListener {
            analytics.trackClick(CommuteCreateNotificationFinishClick)
            // The route argument is saved as it stands; this screen changes only the push setting,
            // not the route itself.
            viewModel.finishCommuteCreation(commutingRouteDto)
        }
    }
}
