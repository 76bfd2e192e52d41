package app.extensions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Registers a launcher that asks the user for [permission]; [onResult] gets whether it was
 * granted. Must be called before the fragment is created, like any activity result registration.
 */
fun Fragment.registerForPermission(
    permission: String,
    onResult: (granted: Boolean) -> Unit = {},
): ActivityResultLauncher<String> =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> onResult(granted) }
