/*
 * Builds the SDK's dependency component on the first call and returns that same instance
 * afterwards, so arguments passed on later calls are ignored. On the first call it migrates legacy
 * preferences, chooses the supplied preferences provider or a ContextHolder, stores any given
 * parameters or loads the saved ones, and hands all of this to ServiceModule.
 */
package di.providers

import android.content.Context
import app.auth.LegacyPrefsMigrator
import app.prefs.ContextHolder
import app.tracking3.SharedPreferencesProvider
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage
import di.ServiceModule

object SdkComponentHolder {
    private lateinit var zalririxSdkComponent: ZalririxSdkComponent

    fun getOrCreateComponent(
        context: Context,
        sdkParameters: ZalririxSdkParameters? = null,
        sharedPreferencesProvider: SharedPreferencesProvider? = null
    ): ZalririxSdkComponent {
        if (!this::zalririxSdkComponent.isInitialized) {
            // This runs before the storage below is created and read.
            LegacyPrefsMigrator.migrate(context)
            val provider = sharedPreferencesProvider ?: ContextHolder(context)
            val storage = SharedPreferencesZalririxSdkParametersStorage(provider.getPreferences())
            // Passed parameters are saved before use, so they replace the stored ones and are what
            // later loads return.
            sdkParameters?.let { storage.save(it) }
            val params = sdkParameters ?: storage.load()
            zalririxSdkComponent = SdkComponent.builder()
                .setModule(ServiceModule(context, params, provider))
                .build()
        }
        return zalririxSdkComponent
    }
}
