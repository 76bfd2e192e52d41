/*
 * Keeps one map of feature modules keyed by toggle and passes app events on to them. The map is
 * built on first use from four fixed modules, plus any optional classes named in the build config
 * that load and turn out to be FeatureModule instances. Startup, feature info and login reach each
 * module, and logout needs every module's consent.
 */
package features.registry

import android.content.Context
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import app.preferences.FeaturePrefs
import app.preferences.MapboxStylePrefs
import ch.sbb.mobile.android.vnext.BuildConfig
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoDto
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggSbbFeature
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoSbbFeature
import ch.sbb.mobile.android.vnext.featureindoor.IndoorRoutingSbbFeature
import ch.sbb.mobile.android.vnext.featuresilentpushlogging.SilentPushLoggingSbbFeature

object FeatureRegistry {

    /**
     * Optional modules are put after the fixed four, so one whose id repeats a fixed toggle
     * replaces that entry in the map.
     */
    private val features: Map<FeatureToggle, FeatureModule> = buildMap {
        val classLoader = FeatureRegistry::class.java.classLoader
            ?: throw IllegalArgumentException("Required value was null.")
        put(FeatureToggle.SILENT_PUSH_LOGGING, SilentPushLoggingSbbFeature())
        put(FeatureToggle.INDOOR_ROUTING, IndoorRoutingSbbFeature())
        put(FeatureToggle.EASTEREGG, EasterEggSbbFeature())
        put(FeatureToggle.BRAVAZO, BravaZoSbbFeature())
        for (className in BuildConfig.OPTIONAL_FEATURE_CLASSES) {
            try {
                // A class that is missing or cannot be instantiated throws into the catch below
                // and is skipped.
                val module = classLoader.loadClass(className).newInstance()
                if (module is FeatureModule) {
                    put(module.id, module)
                }
            } catch (e: Exception) {
                // optional features that cannot be loaded are skipped
            }
        }
    }

    fun notifyStartup(context: Context) {
        val featureModulePreferences = FeaturePrefs.getPrefs(context)
        features.values.forEach {
            val info = featureModulePreferences.getFeatureInfo(it.id.killSwitchId)
            // With no saved info for the kill switch id, the module starts as enabled.
            it.onStartup(context, info?.enabled ?: true)
        }
    }

    fun notifyFeatureInfo(context: Context, featureModulePreferences: FeaturePrefs) {
        features.values.forEach {
            val info = featureModulePreferences.getFeatureInfo(it.id.killSwitchId)
            // Unlike startup, modules without saved info get no call here.
            if (info != null) {
                it.onFeatureInfo(context, info)
            }
        }
    }

    @Throws(InterruptedException::class)
    fun notifyLogin(context: Context, loggedIn: Boolean) {
        features.values.forEach {
            it.onLogin(context, loggedIn)
        }
    }

    fun canLogout(context: Context): Boolean {
        // all stops at the first module that refuses, so later modules are not asked.
        return features.values.all { it.onLogoutRequested(context) }
    }

    fun applyFeatureInfoList(
        featureInfoList: List<FeatureInfoDto>,
        featureModulePreferences: FeaturePrefs,
        mapBoxPreferences: MapboxStylePrefs
    ) {
        // An empty list wipes all saved feature info instead of doing nothing, and the map style
        // prefs are left untouched.
        if (featureInfoList.isEmpty()) {
            featureModulePreferences.clearAll()
            return
        }
        featureInfoList.forEach {
            // The "GALRAVIK" entry holds map style URLs and is saved to the map style prefs, not as
            // feature info.
            if ("GALRAVIK" == it.id) {
                val styleUrl = it.configs["styleUrl"]
                val styleDarkUrl = it.configs["darkStyleUrl"]
                mapBoxPreferences.saveStyleUrl(styleUrl, styleDarkUrl)
            } else {
                featureModulePreferences.saveFeatureInfo(it)
            }
        }
    }

    fun getFeature(featureId: FeatureToggle): FeatureModule? = features[featureId]
}
