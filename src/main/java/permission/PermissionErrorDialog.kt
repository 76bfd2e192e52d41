/*
 * Shows a non-cancelable hint dialog for a denied permission, picking its title, subtitle and
 * message from the Android permission string given to newInstance. onCreate turns that string into
 * a PermissionKind, so the view setup and the title getter that read it must run after onCreate.
 * The button starts the overview intent supplied by the application, posts an empty
 * SETTINGS_BUTTON_CLICKED_RESULT fragment result for whatever listener is registered under that
 * key, and closes the dialog.
 */
package permission

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.bindings.mobile.ErrorPositiveBinding
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType

class PermissionErrorDialog : BaseDialogFragment<ErrorPositiveBinding>() {

    companion object {
        private val className = PermissionErrorDialog::class.java.canonicalName!!
        fun getClassName(): String {
            return className
        }

        private const val ARG_PERMISSION = "ARG_PERMISSION"

        /**
         * The permission travels in the arguments bundle so it is still there when the fragment is
         * recreated; an unmapped string is only rejected later, in onCreate.
         */
        fun newInstance(permission: String): PermissionErrorDialog {
            val permissionErrorDialog = PermissionErrorDialog()
            permissionErrorDialog.arguments =
                bundleOf(
                    ARG_PERMISSION to permission
                )
            return permissionErrorDialog
        }
    }

    /**
     * Never set to true in this class, so isCancelable always returns false.
     */
    private var dismissable = false
    private lateinit var permission: PermissionKind

    private enum class PermissionKind(
        val titleRes: Int,
        @StringRes val subTitleRes: Int,
        @StringRes val messageRes: Int,
    ) {
        LOCATION(
            R.string.bravazo_onboarding_location_permissions_subtitle,
            R.string.bravazo_no_location_alert_subtitle,
            R.string.bravazo_onboarding_location_permission_alert_android,
        ),
        PHYSICAL_ACTIVITY(
            R.string.bravazo_onboarding_motion_fitness_permissions_subtitle,
            R.string.bravazo_motion_fitness_permissions_alert_subtitle,
            R.string.bravazo_onboarding_motion_fitness_permissions_alert_android,
        ),
        BLUETOOTH(
            R.string.cockpit_permission_nearby_devices_denied_title,
            R.string.cockpit_permission_nearby_devices_denied_subtitle,
            R.string.cockpit_permission_nearby_devices_denied_description,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws when the argument is absent, and toPermissionKind throws for
        // strings it does not map.
        permission = toPermissionKind(requireNotNull(arguments?.getString(ARG_PERMISSION)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The kind's subtitle fills the error view's title, while titleRes feeds the dialog title
        // getter.
        binding.errorView.setTitle(getString(permission.subTitleRes))
        binding.errorView.setMessage(getString(permission.messageRes))
        binding.errorView.setErrorType(MessageType.HINT)

        binding.positiveButton.text = getString(R.string.label_open_settings)
        binding.positiveButton.setOnClickListener { onSettingsClicked(it) }
    }

    private fun onSettingsClicked(view: View) {
        val context = requireActivity().applicationContext
        // Assumes the application object implements FeatureAwareApplication; any other application
        // class makes this cast throw ClassCastException.
        startActivity((context as FeatureAwareApplication).createOverviewIntent())
        setFragmentResult("SETTINGS_BUTTON_CLICKED_RESULT", bundleOf())
        dismiss()
    }

    override fun bindView(view: View): ErrorPositiveBinding {
        return ErrorPositiveBinding.bind(view)
    }

    override val layoutResId: Int get() = R.layout.dialog_permission_error

    override val title: String get() = getString(permission.titleRes)

    override fun isCancelable(): Boolean = dismissable

    private fun toPermissionKind(permissionString: String): PermissionKind {
        return when (permissionString) {
            // Coarse and fine location share one kind, as do BLUETOOTH_SCAN and BLUETOOTH; for
            // example BLUETOOTH_CONNECT matches no branch and throws.
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            -> PermissionKind.LOCATION
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH,
            -> PermissionKind.BLUETOOTH
            Manifest.permission.ACTIVITY_RECOGNITION -> PermissionKind.PHYSICAL_ACTIVITY
            else -> throw IllegalArgumentException("Permission is not defined")
        }
    }
}
