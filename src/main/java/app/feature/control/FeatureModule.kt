/*
 * Base class for a feature keyed by a FeatureToggle id. Every hook has a default body: all are
 * no-ops except onLogoutRequested, which returns true. Subclasses override only the hooks they
 * need, and onLogin exposes InterruptedException to Java callers.
 */
package app.feature.control

import android.content.Context
import ch.sbb.mobile.android.vnext.common.dto.FeatureInfoDto

abstract class FeatureModule {

    abstract val id: FeatureToggle

    open fun onFeatureInfo(context: Context, featureDto: FeatureInfoDto) {
    }

    @Throws(InterruptedException::class)
    open fun onLogin(context: Context, isUserLoggedIn: Boolean) {
    }

    open fun onStartup(context: Context, executeAsync: Boolean) {
    }

    open fun onLogoutRequested(context: Context): Boolean {
        return true
    }
}
