/*
 * Shows a fullscreen onboarding dialog that greets either an updating user or a new installation,
 * with matching title, message and illustration. The choice comes from two stored boarding flags
 * and the device's update history. onCreateDialog supplies the borderless fullscreen dialog.
 * onViewCreated binds the layout, picks the texts and wires the button. It then sets both boarding
 * flags, so the choice uses the flags as they stood before this showing. The binding is held only
 * between onViewCreated and onDestroyView.
 */
package app.onboarding3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.binding.LetsGoBinding
import app.connection.mapper.DeviceIdentity
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import tracking.AtiTrackingHelper

class WelcomeDialogFragment : AppCompatDialogFragment(R.layout.dialog_welcome) {

    companion object {

        val tag = WelcomeDialogFragment::class.java.canonicalName!!

        fun createInstance(): WelcomeDialogFragment {
            return WelcomeDialogFragment()
        }
    }

    private var binding: LetsGoBinding? = null
    /**
     * Lazy, so the context is first requested inside onViewCreated, when the fragment is attached.
     */
    private val settings by lazy { AppPreferences.get(requireContext()) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FullscreenDialog(requireContext(), R.style.SbbFullscreenDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds against the content container found inside the view; requireNotNull throws if that
        // id is absent.
        val root = requireNotNull(view.findViewById<View>(android.R.id.content))
        val binding = LetsGoBinding.bind(root)
        binding.root.fitsSystemWindows = true

        val firstBoarding = settings.isShowedFirstLaunchBoarding()
        val updateBoarding = settings.isUpdateBoardingDone
        // If first-launch boarding is not yet shown, or update boarding is done, the welcome
        // variant depends on the device having been updated. For example, with flags false/false
        // and a never-updated device, this is false and the new-installation texts appear. Only
        // first-launch shown without update boarding forces true.
        val showWelcome = if (!firstBoarding || updateBoarding) !DeviceIdentity.hasNeverBeenUpdated(requireContext()) else true
        val isPreviewEnabled = (requireContext().applicationContext as FeatureAwareApplication).isBravaZoActive()

        binding.title.text = getString(
            if (showWelcome) R.string.onboarding_welcome_title else R.string.onboarding_new_installation_title,
            getString(R.string.label_appname)
        )

        // New installations get one of two messages, depending on whether the application reports
        // the preview feature as active.
        binding.message.text = getString(
            if (showWelcome) R.string.onboarding_welcome_subtitle
            else if (isPreviewEnabled) R.string.onboarding_welcome_subtitle_preview_new_installation
            else R.string.onboarding_welcome_subtitle_main_new_installation
        )

        binding.layout.apply {
            // Moves the illustration's focus point lower for the new-installation art.
            focusPivotY = if (showWelcome) 0f else 0.4f
            illuRes = (if (showWelcome) R.drawable.illu_welcome else R.drawable.illu_welcome_new_installation)
        }

        binding.letsGo.setOnClickListener { dismissFromButton(it) }

        this.binding = binding

        // Runs after the flags were read above, so later showings see both flags as true and
        // depend only on the device update check.
        settings.setBoardingFlags(showedFirstLaunchBoarding = true, updateBoardingDone = true)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sends any screens the tracking helper has queued once the dialog is closed.
        AtiTrackingHelper.get(requireContext()).flushQueuedScreens()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept referenced.
        binding = null
    }

    private fun dismissFromButton(view: View) {
        dismiss()
    }

    private class FullscreenDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId) {

        init {
            // Window features must be requested before content is set, hence the init block.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Lets content lay out behind the navigation bar and keeps the layout stable when the
            // system bars change.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Stretches the window to fill the screen in both directions.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
