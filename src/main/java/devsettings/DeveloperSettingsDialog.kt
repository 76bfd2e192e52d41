/*
 * Developer settings dialog whose effects wait until it is dismissed. The four public flags are
 * read only in onDismiss, which applies them in a fixed order. The environment reset and the
 * onboarding reset both run before the launcher restart, so the restarted app sees the new state.
 * The feature reset runs last.
 */
package devsettings

import android.content.DialogInterface
import android.view.View
import app.binding.FragmentContainerBinding
import app.commuting2.AuthManager
import app.extensions.resetAfterEnvironmentOrLanguageChange
import calsara.CalsaRaManager
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication

class DeveloperSettingsDialog : BaseDialogFragment<FragmentContainerBinding>() {

    companion object {
        val CLASS_NAME: String = DeveloperSettingsDialog::class.java.canonicalName!!

        fun newInstance(): DeveloperSettingsDialog = DeveloperSettingsDialog()
    }

    private val cancelable = true
    /**
     * Lazy so that requireContext is not called before the fragment is attached.
     */
    private val appPreferences: CalsaRaManager by lazy { CalsaRaManager.getInstance(requireContext()) }
    private val featurePreferences: AuthManager by lazy { AuthManager.getInstance(requireContext()) }

    /**
     * Together with clearCacheRequested, this triggers the environment reset and a restart when
     * the dialog is dismissed.
     */
    var restartRequired = false
    var resetOnboarding = false
    var clearCacheRequested = false
    var resetFeatures = false

    override val layoutResId: Int get() = R.layout.dialog_developer_settings

    override val title: String get() = "Developer Settings"

    override fun isCancelable(): Boolean = cancelable

    override fun bindView(view: View) = FragmentContainerBinding.bind(view)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val ctx = requireContext()
        if (restartRequired || clearCacheRequested) {
            ctx.resetAfterEnvironmentOrLanguageChange(false)
        }
        // The onboarding reset reinitialises the CalsaRaManager clients and resets AuthManager,
        // and it also forces the restart below.
        if (resetOnboarding) {
            appPreferences.initClients(ctx)
            featurePreferences.reset(ctx)
        }
        // One restart covers all three flags, so setting several of them still restarts only once.
        if (restartRequired || clearCacheRequested || resetOnboarding){
            (ctx.applicationContext as SbbApplication).restartToLauncher(requireActivity())
        }
        if (resetFeatures){
            val fragmentProvider = (ctx.applicationContext as FeatureAwareApplication).getFragmentProvider()
            // getFragmentProvider may return null, and then the feature reset is skipped.
            fragmentProvider?.reset(ctx)
        }
    }
}
