/*
 * Shows a non-cancelable dialog explaining why a permission is needed, with texts chosen from the
 * Android permission string passed to newInstance. onCreate resolves that string to a
 * PermissionReason, which onResume, onViewCreated and the title getter read afterwards. The button
 * only posts an empty PERMISSION_BUTTON_CLICKED_RESULT fragment result and dismisses, leaving any
 * follow-up to the listener registered for that key.
 */
package permission

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.bindings.mobile.ErrorPositiveScrollBinding
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LocationPermissionReasonScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import tracking.AtiTrackingHelper

class PermissionReasonDialog : BaseDialogFragment<ErrorPositiveScrollBinding>() {

    companion object {
        private val className = PermissionReasonDialog::class.java.canonicalName!!
        fun getClassName(): String {
            return className
        }

        private const val ARG_PERMISSION = "ARG_PERMISSION"

        fun newInstance(permission: String): PermissionReasonDialog {
            val permissionErrorDialog = PermissionReasonDialog()
            permissionErrorDialog.arguments =
                bundleOf(
                    ARG_PERMISSION to permission
                )
            return permissionErrorDialog
        }
    }

    private var dismissable = false
    private lateinit var permission: PermissionReason

    /**
     * trackingScreen is nullable so an entry may skip screen tracking; LOCATION is the only entry.
     */
    private enum class PermissionReason(
        @StringRes val titleRes: Int,
        @StringRes val subTitleRes: Int,
        @StringRes val messageRes: Int,
        @StringRes val posButtonRes: Int,
        val trackingScreen: TrackingScreen?
    ) {
        LOCATION(
            R.string.bravazo_onboarding_location_permissions_subtitle,
            R.string.label_location_permission_not_given,
            R.string.location_permission_reason,
            R.string.location_permission_reason_positive_button,
            LocationPermissionReasonScreen
        ),
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both a missing argument, through requireNotNull, and an unmapped permission end in
        // IllegalArgumentException.
        permission = toPermissionReason(requireNotNull(arguments?.getString(ARG_PERMISSION)))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog tracks its screen again; an entry with
        // no screen tracks nothing.
        permission.trackingScreen?.let {
            AtiTrackingHelper.getInstance(requireContext()).trackScreen(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.errorView.setTitle(getString(permission.subTitleRes))
        binding.errorView.setMessage(getString(permission.messageRes))
        binding.errorView.setErrorType(MessageType.HINT)

        // Unlike the error dialog, the button label comes from the reason entry rather than a
        // fixed string.
        binding.positiveButton.text = getString(permission.posButtonRes)
        binding.positiveButton.setOnClickListener { onPermissionButtonClicked(it) }
    }

    private fun onPermissionButtonClicked(view: View) {
        setFragmentResult("PERMISSION_BUTTON_CLICKED_RESULT", bundleOf())
        dismiss()
    }

    override fun bindView(view: View): ErrorPositiveScrollBinding {
        return ErrorPositiveScrollBinding.bind(view)
    }

    override val layoutResId: Int get() = R.layout.dialog_permission_reason

    override val title: String get() = getString(permission.titleRes)

    /**
     * dismissable stays false, so users cannot cancel the dialog; the button's dismiss call closes
     * it.
     */
    override fun isCancelable(): Boolean = dismissable

    private fun toPermissionReason(permissionString: String): PermissionReason {
        return when (permissionString) {
            // Coarse and fine location both map to LOCATION; any other string, for example
            // ACTIVITY_RECOGNITION, throws here even though the error dialog accepts it.
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
            -> PermissionReason.LOCATION

            else -> throw IllegalArgumentException("Permission is not defined")
        }
    }
}
