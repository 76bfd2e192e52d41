/*
 * Shows dialog fragments for fragments, hiding the keyboard and posting the commit to the view's
 * queue, and sends permission results either to a settings dialog or to the caller. It also
 * toggles keep-screen-on together with full brightness and passes fragment results between manager
 * levels. DialogShower keeps a map from fragment to the dialogs it asks for while unregistered;
 * register replays them in request order, and destruction drops them. Queuing only happens when
 * unregister was called before show.
 */
package app.extensions

import android.Manifest
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.location2.LocationService
import app.ui.helpers.hideKeyboard
import permission.PermissionErrorDialog

private fun handlePermissionResult(
    context: Fragment,
    permission: String,
    openSettingsOnDenied: Boolean,
    onResult: ((isGranted: Boolean) -> Unit)?,
    onSettingsClicked: (() -> Unit)?,
    isGranted: Boolean
) {
    // The settings dialog is shown only when the permission is denied, the system would show no
    // rationale, and openSettingsOnDenied is set; onResult is not called on that path.
    if (isGranted.not() && context.shouldShowRequestPermissionRationale(permission).not() && openSettingsOnDenied) {
        context.showDialog(
            dialogFragment = PermissionErrorDialog.newInstance(permission),
            tag = PermissionErrorDialog.getClassName()
        )
        // Registered on this fragment's parent manager, the manager showDialog uses by default,
        // and a later registration with the same key replaces this one.
        context.setFragmentResultListener("SETTINGS_BUTTON_CLICKED_RESULT") { _, _ ->
            onSettingsClicked?.invoke()
        }
    } else {
        // The location service state is refreshed whether the permission was granted or denied.
        if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
            LocationService.getInstance(context.requireContext()).refreshState(context.requireContext())
        }

        onResult?.invoke(isGranted)
    }
}

fun Fragment.getGrandParentFragmentManager(): FragmentManager? {
    return parentFragment?.parentFragmentManager
}

fun Fragment.registerPermissionLauncher(
    permission: String,
    openSettingsOnDenied: Boolean = true,
    onResult: ((isGranted: Boolean) -> Unit)? = null,
    onSettingsClicked: (() -> Unit)? = null
): ActivityResultLauncher<String> {
    // Registration is only allowed while the fragment is being created, so this must be called
    // during initialization or onCreate.
    return registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        handlePermissionResult(this, permission, openSettingsOnDenied, onResult, onSettingsClicked, isGranted)
    }
}

fun Fragment.releaseKeepScreenOn() {
    activity?.window?.let { notNullWindow ->
        notNullWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val layoutParams: WindowManager.LayoutParams = notNullWindow.attributes
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the user's setting.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        // The attributes are assigned back so the window applies the brightness change.
        notNullWindow.attributes = layoutParams
    }
}

fun Fragment.keepScreenOn() {
    activity?.window?.let { notNullWindow ->
        notNullWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val layoutParams: WindowManager.LayoutParams = notNullWindow.attributes
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        notNullWindow.attributes = layoutParams
    }
}

fun Fragment.showDialog(
    dialogFragment: DialogFragment,
    tag: String,
    fragmentManager: FragmentManager = parentFragmentManager
) {
    // With a view, the commit runs on the view's queue after the keyboard is hidden; without a
    // view it is committed at once on fragmentManager.
    view?.let { view ->
        requireContext().hideKeyboard(view)

        view.post { commitDialog(fragmentManager, dialogFragment, tag) }
    }
        ?: commitDialog(fragmentManager, dialogFragment, tag)
}

private fun commitDialog(
    fragmentManager: FragmentManager,
    newDialogFragment: DialogFragment,
    tag: String
) {
    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
    transaction.add(newDialogFragment, tag)
    // Allowing state loss lets the dialog be added after the state was saved without an exception,
    // but the dialog may then be missing after a restore.
    transaction.commitAllowingStateLoss()
}

fun Fragment.setFragmentResult(requestKey: String, result: Bundle) {
    // Does nothing when the fragment has no parent fragment.
    this.getGrandParentFragmentManager()?.setFragmentResult(requestKey, result)
}

/** Sends a result of a content fragment to the manager its host dialog was shown on. */
fun Fragment.sendResult(requestCode: String, resultKeyToValues: Bundle) = setFragmentResult(requestCode, resultKeyToValues)

fun Fragment.setParentFragmentResultListener(requestKey: String, listener: (String, Bundle) -> Unit) {
    this.parentFragment?.let { parentFragment ->
        parentFragment.setFragmentResultListener(requestKey, listener)
    }
}

object DialogShower {
    /**
     * The manager that holds fragment's back stack entry, or null while it is not added: a content
     * fragment placed into its screen's child manager without an entry is popped with that screen.
     */
    fun findFragmentManager(fragment: Fragment): FragmentManager? {
        if (!fragment.isAdded) return null
        val parent = fragment.parentFragment
        // A fragment in a child manager with no back stack entries climbs to its parent; if the
        // parent's search gives null, the fragment's own manager is used.
        if (fragment.parentFragmentManager.backStackEntryCount == 0 && parent != null) {
            findFragmentManager(parent)?.let { return it }
        }
        return fragment.parentFragmentManager
    }

    /** Dialogs asked for while their fragment was unregistered (paused); shown on register. */
    private val pending = mutableMapOf<Fragment, MutableList<Pair<DialogFragment, String>>>()

    /** Shows dialogFragment over fragment now, or when fragment is registered again. */
    fun show(fragment: Fragment, dialogFragment: DialogFragment, tag: String) {
        // A pending list exists only between unregister and register, so then the dialog is
        // queued; otherwise it is shown now.
        pending[fragment]?.add(dialogFragment to tag) ?: fragment.showDialog(dialogFragment, tag)
    }

    /** Holds the dialogs fragment asks for until register. */
    fun unregister(fragment: Fragment) {
        // A second unregister keeps the queued dialogs and adds no second observer.
        if (pending.containsKey(fragment)) return
        pending[fragment] = mutableListOf()
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Dialogs queued for a destroyed fragment are discarded, and the map no longer
                // holds the fragment.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    pending.remove(fragment)
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    fun register(fragment: Fragment) {
        // Without an earlier unregister there is nothing to replay and nothing happens.
        pending.remove(fragment)?.forEach { (dialog, tag) -> fragment.showDialog(dialog, tag) }
    }

    /** Results of the dialogs that fragment shows (they set them on the same fragment manager). */
    fun setResultListener(fragment: Fragment, requestKey: String, listener: (String, Bundle) -> Unit) {
        // The fragment is the lifecycle owner, so results are delivered only while it is at least
        // started and the listener goes away when it is destroyed.
        fragment.parentFragmentManager.setFragmentResultListener(requestKey, fragment, listener)
    }
}
