package app.features

import android.content.Context
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.preferences.AppConfigStore
import app.feature.control.BravaZoFacade
import app.sdk.SdkWrapper

/**
 * The object form callers use: applies the app's feature settings to a request for the payment SDK.
 */
object FeatureSettingsApplier {
    @JvmStatic
    fun applyFeatureSettings(sdk: SdkWrapper, context: Context) = sdk.applyFeatureSettings(context)
}

/**
 * Applies the app's feature settings to the SDK settings.
 */
fun SdkWrapper.applyFeatureSettings(context: Context) {
    // The cast throws if the application class is not a FeatureAwareApplication.
    val appContext = context.applicationContext as FeatureAwareApplication

    val appConfig = AppConfigStore.getInstance(context)

    this.settings().apply {
        setEnabled(true)
        // the version label is declared by the app's feature facade
        setVersionLabel((appContext as? BravaZoFacade)?.getVersionLabel())

        // Pinning stays on unless the config explicitly disables it.
        setCertificatePinningEnabled(!appConfig.isCertificatePinningDisabled)

        // While the warning is shown the environment setting is left untouched, keeping whatever
        // the SDK already has.
        if (!appContext.isWarningShown) {
            setTestEnvironment(!appConfig.isDatatransProdEnabled)
        }
    }
}
