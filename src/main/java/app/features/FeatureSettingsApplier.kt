package app.features

import android.content.Context
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.preferences.AppConfigStore
import app.sdk.SdkWrapper

/**
 * Applies the app's feature settings to the SDK settings.
 */
fun SdkWrapper.applyFeatureSettings(context: Context) {
    // The cast throws if the application class is not a FeatureAwareApplication.
    val appContext = context.applicationContext as FeatureAwareApplication

    val appConfig = AppConfigStore.getInstance(context)

    this.settings().apply {
        setEnabled(true)
        setVersionLabel(appContext.getVersionLabel())

        // Pinning stays on unless the config explicitly disables it.
        setCertificatePinningEnabled(!appConfig.isCertificatePinningDisabled())

        // While the warning is shown the environment setting is left untouched, keeping whatever
        // the SDK already has.
        if (!appContext.isWarningShown) {
            setTestEnvironment(!appConfig.isDatatransProdEnabled())
        }
    }
}
