/*
 * Runs the onboarding sheet that asks for fine location and, on Android 10 or later, activity
 * recognition. Each button launches a runtime permission request, and the request's callback asks
 * the view model to re-read the actual grant state. The fragment collects the view model's two
 * flags to swap each button for its granted indicator, and its combined flag to enable Continue.
 * State is re-read on view creation and on every resume. Continue opens the travel card step or
 * closes the flow. Back always closes it.
 */
package bravazo.onboarding

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.binding2.PermissionsBinding
import app.connection.mapper.DeviceIdentity
import app.extensions.registerPermissionLauncher
import app.permission.LocationPermissionHelper
import app.preferences.UserAccountStore
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingPermissionsScreen
import ch.sbb.mobile.android.vnext.featureeasyride.R
import tracking.AtiTrackingHelper

class BravaZoOnboardingPermissionsFragment :
    SheetFragment<PermissionsBinding>(R.layout.fragment_easy_ride_onboarding_permissions) {

    /**
     * Lazy because requireContext only works once the fragment is attached, which is not yet true
     * while fields are initialised.
     */
    private val permissionsChecker: UserAccountStore by lazy { UserAccountStore[requireContext()] }

    private val viewModel: BravaZoOnboardingPermissionsViewModel by viewModels()

    /**
     * Registered as a field initialiser so registration happens before the fragment is started, as
     * the Activity Result API requires. The callback re-reads the system state instead of using
     * the dialog result, so both flags stay consistent.
     */
    private val locationPermissionLauncher =
        registerPermissionLauncher(
            permission = Manifest.permission.ACCESS_FINE_LOCATION,
            true,
            { viewModel.refreshPermissionState(requireContext()) }
        )

    private val activityPermissionLauncher =
        registerPermissionLauncher(
            permission = Manifest.permission.ACTIVITY_RECOGNITION,
            true,
            { viewModel.refreshPermissionState(requireContext()) }
        )

    override fun createBinding(view: View): PermissionsBinding = PermissionsBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getDialogHost()?.view?.findViewById<View>(R.id.toolbar) as? androidx.appcompat.widget.Toolbar)?.title = getString(R.string.bravazo_onboarding_permissions_title_redesign)

        with(binding) {
            locationButton.setOnClickListener { onLocationButtonClicked(it) }
            // Once granted, the request button is replaced by the granted indicator, so the user
            // cannot ask again.
            viewLifecycleOwner.collectWhenStarted(viewModel.locationPermissionGranted) {
                locationButton.visibility = if (it) View.GONE else View.VISIBLE
                locationPermissionGranted.visibility = if (it) View.VISIBLE else View.GONE
            }

            // Below Android 10 the view model reports activity recognition as granted, so hiding
            // this section leaves Continue depending on location alone.
            activitySection.visibility =
                if (LocationPermissionHelper.isQOrLater()) View.VISIBLE else View.GONE
            activityButton.setOnClickListener { onActivityButtonClicked(it) }
            viewLifecycleOwner.collectWhenStarted(viewModel.activityPermissionGranted) {
                activityButton.visibility = if (it) View.GONE else View.VISIBLE
                activityPermissionGranted.visibility = if (it) View.VISIBLE else View.GONE
            }

            // isComplete is true only when both flags are true, so Continue stays disabled until
            // everything shown is granted.
            viewLifecycleOwner.collectWhenStarted(viewModel.isComplete) {
                continueButton.isEnabled = it
            }

            continueButton.setOnClickListener { onSettingsButtonClicked(binding, it) }
        }
        viewModel.refreshPermissionState(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Re-reading on every resume picks up grants or revocations made in system settings while
        // the sheet was in the background.
        viewModel.refreshPermissionState(requireContext())
        AtiTrackingHelper[requireContext()].trackScreen(
            trackingScreen = BravaZoOnboardingPermissionsScreen
        )
    }

    private fun onLocationButtonClicked(@Suppress("unused") unusedView: View) {
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun onActivityButtonClicked(@Suppress("unused") unusedView: View) {
        activityPermissionLauncher.launch(Manifest.permission.ACTIVITY_RECOGNITION)
    }

    private fun onSettingsButtonClicked(binding: PermissionsBinding, @Suppress("unusedParameter") view: View) {
        // The travel card step is shown only when its own check says it is needed; otherwise the
        // onboarding flow ends here.
        if (BravaZoOnboardingTravelCardFragment.isTravelCardSetupNeeded(permissionsChecker)) {
            val travelCardFragment = BravaZoOnboardingTravelCardFragment.newInstance()
            replaceContent(travelCardFragment, BravaZoOnboardingTravelCardFragment.tag, listOf(binding.continueButton))
        } else {
            popParentBackStackOrDismiss()
        }
    }

    /**
     * Returning true consumes the back press, so the host does not also handle it after the flow
     * is closed.
     */
    override fun handleBackPressed(): Boolean {
        popParentBackStackOrDismiss()
        return true
    }

    companion object {

        private val TAG = BravaZoOnboardingPermissionsFragment::class.java.canonicalName!!

        fun getTag(): String = TAG

        fun newInstance(): BravaZoOnboardingPermissionsFragment =
            BravaZoOnboardingPermissionsFragment()

        /**
         * Uses the same rules as the view model's isComplete, so it is true exactly when Continue
         * would start disabled. For example, Android 9 with location granted gives false, while
         * Android 12 with location granted but no activity recognition gives true.
         */
        fun needsPermissions(context: Context): Boolean {
            return !LocationPermissionHelper.hasLocationPermission(context) ||
                (LocationPermissionHelper.isQOrLater() && !DeviceIdentity.hasActivityRecognitionPermission(context))
        }
    }
}
