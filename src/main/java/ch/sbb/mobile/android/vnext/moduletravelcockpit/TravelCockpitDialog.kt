/*
 * One dialog class serves three screens, chosen by the screen argument that newInstance stores.
 * onCreateDialog finds the cockpit feature through the application's fragment provider. It fills
 * an AlertDialog from the feature's state or preconditions. On a button tap it posts a fragment
 * result to the parent fragment manager under a key the feature supplies. Closing the dialog
 * without tapping a button posts nothing.
 */
package ch.sbb.mobile.android.vnext.moduletravelcockpit

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.core.text.parseAsHtml
import androidx.fragment.app.DialogFragment
import app.feature.cockpit.Companion2
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication

/**
 * The cockpit's dialogs the trips tab shows: the journey in progress (opens the SDK's cockpit
 * screen), the onboarding card's question, and the fix for a missing precondition. Each answers
 * its provider's result key, on which the trips tab refreshes the cockpit.
 */
class TravelCockpitDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Requires the application's fragmentProvider to be this feature; any other provider makes
        // the cast throw ClassCastException.
        val feature = (context.applicationContext as FeatureAwareApplication).fragmentProvider as TravelCockpitSbbFeature
        val builder = AlertDialog.Builder(context)
        // PRECONDITIONS, and any other or missing screen value, falls to the else branch.
        when (requireArguments().getString(KEY_SCREEN)) {
            COCKPIT -> {
                // Any state other than a journey in progress gives null here, so the title falls
                // back to the resource string and no message is set. Each station line shows the
                // departure time, else the arrival time: a journey from A at 08:15 to B at 09:12
                // reads "08:15  A" and then "09:12  B".
                val journey = (feature.states.value as? Companion2.ProcessorStartReason)?.journeyInformation
                builder.setTitle(journey?.transportDescription?.transportName ?: getString(R.string.cockpit_live_information_title))
                    .setMessage(journey?.stations?.joinToString("\n") { "${it.departureTime ?: it.arrivalTime}  ${it.stationName}" })
                    .setPositiveButton(R.string.p10_cockpit_open) { _, _ ->
                        feature.sbb(context)?.openTravelCockpitScreen(context)
                        // Posted under getLabel(), the same key createFragment pairs with this
                        // screen.
                        answer(feature.getLabel(), Bundle())
                    }
            }
            ONBOARDING -> {
                // The first name is the result key; the second is the Boolean entry that carries
                // the answer.
                val (key, acceptedKey) = feature.getTitles()
                builder.setMessage(getString(R.string.cockpit_onboarding_feature_promo).parseAsHtml())
                    .setPositiveButton(R.string.p10_assistant_enable) { _, _ ->
                        // the SDK's own onboarding: its terms and the device's registration
                        feature.sbb(context)?.openTravelCockpitScreen(context)
                        answer(key, bundleOf(acceptedKey to true))
                    }
                    .setNegativeButton(R.string.label_cancel) { _, _ -> answer(key, bundleOf(acceptedKey to false)) }
            }
            else -> {
                // Read once when the dialog is built, so the button acts on the state as it was
                // then.
                val preconditions = feature.createSettings(context)
                builder.setMessage(R.string.cockpit_permission_nearby_devices_denied_description)
                    .setPositiveButton(R.string.p10_assistant_enable) { _, _ ->
                        when {
                            // One missing precondition is handled per tap, in this order. The
                            // location settings screen opens only when the permissions and
                            // Bluetooth are already in place.
                            !preconditions.isBluetoothPermissionGranted || !preconditions.isLocationPermissionGranted ->
                                ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 0)
                            !preconditions.isBluetoothEnabled -> startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                            else -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                        // Posted right after the request starts and before the user answers it, so
                        // the listener is told whatever the outcome.
                        answer(feature.getTitle(), Bundle())
                    }
            }
        }
        return builder.create()
    }

    private fun answer(key: String, result: Bundle) = parentFragmentManager.setFragmentResult(key, result)

    companion object {
        private const val KEY_SCREEN = "screen"
        const val COCKPIT = "cockpit"
        const val ONBOARDING = "onboarding"
        const val PRECONDITIONS = "preconditions"

        // From API 31 Bluetooth scanning and connecting are runtime permissions; before that only
        // location needs asking. The array is chosen once, when the class loads.
        private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        fun newInstance(screen: String) = TravelCockpitDialog().apply { arguments = bundleOf(KEY_SCREEN to screen) }
    }
}
