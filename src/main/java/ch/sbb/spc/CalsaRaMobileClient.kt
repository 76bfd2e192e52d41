/*
 * Keeps the process-wide client that initialize creates; getInstance fails until initialize has
 * run. initialize reads an optional host override, then configures MobileTaskManager with the
 * login client's environment and that host before storing the new instance.
 */
package ch.sbb.spc

import android.content.Context
import androidx.preference.PreferenceManager
import app.calsara.CalsaRaLoginClient2
import app.calsara.MobileTaskManager

/**
 * The virtual travel card client: binds the mobile card manager to a login client and to the
 * travel-card server of the login client's environment (or the server set in the preference
 * [MOBILE_HOST_KEY]).
 */
class CalsaRaMobileClient private constructor(val loginClient: CalsaRaLoginClient2) {

    /** The card screens raise the screen brightness while a card is shown, so scanners read it. */
    var automaticallyAdjustBrightness: Boolean = true

    companion object {
        const val MOBILE_HOST_KEY = "CALSARA_MOBILE_HOST"

        /**
         * Volatile so getInstance on another thread sees the instance set in initialize.
         */
        @Volatile
        private var instance: CalsaRaMobileClient? = null

        @JvmStatic
        @Synchronized
        fun initialize(context: Context, loginClient: CalsaRaLoginClient2): CalsaRaMobileClient {
            // An empty value counts as unset and trailing slashes are trimmed, e.g. "host//"
            // becomes "host".
            val host = PreferenceManager.getDefaultSharedPreferences(context).getString(MOBILE_HOST_KEY, null)
                ?.takeIf { it.isNotEmpty() }?.trimEnd('/')
            MobileTaskManager.initialize(context.applicationContext, CalsaRaMobileSettings(loginClient.environment, host), loginClient)
            return CalsaRaMobileClient(loginClient).also { instance = it }
        }

        /** @throws IllegalStateException when [initialize] has not run */
        @JvmStatic
        fun getInstance(): CalsaRaMobileClient = checkNotNull(instance) { "Must initialize CalsaRaMobileClient before using getInstance()" }
    }
}
