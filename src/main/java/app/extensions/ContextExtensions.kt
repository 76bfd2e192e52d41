/*
 * Resets app-wide network, push, feature, style, ticket, product and cache state after an
 * environment or language change, reinitializes the repository and app status, and refreshes the
 * commuting widgets and tracking language. It also builds contexts localized to the stored app
 * language.
 */
package app.extensions

import android.content.Context
import android.content.res.Configuration
import app.cache.CacheStore
import app.commuting2.CommutingRoutesManager
import app.coroutines.ApplicationScope
import app.data.MobservRepository
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import app.network.OkHttpProvider
import app.preferences.AppConfigStore
import app.preferences.AppPreferences
import app.preferences.FeaturePrefs
import app.preferences.MapboxStylePrefs
import app.preferences.PushPreferences
import app.quickaccess.ProductCache
import kotlinx.coroutines.launch
import java.util.Locale
import tracking.AtiTrackingHelper

/**
 * Passing false also resets the push registration id and launches a commuting-route sync; the
 * default keeps both.
 */
fun Context.resetAfterEnvironmentOrLanguageChange(keepCommutingRoutes: Boolean = true) {
    OkHttpProvider.reset()
    PushPreferences.resetPushState(this, resetRegistrationId = !keepCommutingRoutes)
    AppConfigStore.clearOverrides()
    FeaturePrefs.clearFeatures(this)
    MapboxStylePrefs.clearStyleCache(this)
    AppPreferences.clearTicketData(this)
    ProductCache.get(this).clearCache()
    MobservRepository.init(this)
    CacheStore.instance.clear(this)
    (applicationContext as FeatureAwareApplication).appStatusHost.reset(this)
    (applicationContext as FeatureAwareApplication).commutingWidgetsHost?.run {
        // Runs only when a widget host exists, and hides, reshows and then updates the widgets in
        // that order.
        hideCommutingWidgets(this@resetAfterEnvironmentOrLanguageChange)
        showCommutingWidgets(this@resetAfterEnvironmentOrLanguageChange)
        updateCommutingWidgets(this@resetAfterEnvironmentOrLanguageChange)
    }
    AtiTrackingHelper.get(this@resetAfterEnvironmentOrLanguageChange).updateLanguage(this@resetAfterEnvironmentOrLanguageChange)

    if (!keepCommutingRoutes) {
        // The sync runs on the application scope, so this function returns before it completes.
        ApplicationScope.scope.launch {
            CommutingRoutesManager.get(this@resetAfterEnvironmentOrLanguageChange).sync()
        }
    }
}

/**
 * Creates a new context which uses as locale the app language of the user, as indicated in the preferences.
 */
fun Context.createLocalizedContext(): Context {
    val localizedConfig = Configuration()
    val language = AppPreferences.getPrefs(this).getLanguage()
    // A stored language whose string form is "fr" yields the locale fr_CH; with no stored
    // language, the device default locale is used.
    localizedConfig.setLocale(if (language != null) Locale(language.toString(), "CH") else Locale.getDefault())
    return createConfigurationContext(localizedConfig)
}
