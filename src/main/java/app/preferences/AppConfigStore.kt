/*
 * Reads deeplink, endpoint and stage strings from the default shared preferences, falling back to
 * string resources when a key is missing or empty, and exposes a few raw values plus a writable
 * time offset. Three boolean flags are read once into companion-level fields, so every instance
 * shares the cached value until clearOverrides resets it. Instances come only through the
 * companion, which is handed the private constructor.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.state.ArgLazy
import ch.sbb.mobile.android.vnext.common.R

/**
 * Wrapper around the default [SharedPreferences] file holding configuration values.
 *
 * The boolean flags are cached in memory after their first read until
 * [clearOverrides] is called.
 */
class AppConfigStore private constructor(context: Context) {

    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    /**
     * The resource default is resolved on every call, even when a value is stored; the stored
     * string wins unless it is missing or empty, so an empty STAGE entry still yields the
     * pref_endpoints_stage_default resource.
     */
    private fun readStringOrDefault(
        context: Context,
        key: String,
        @StringRes defValRes: Int,
    ): String = context.getString(defValRes)
        .let { default -> prefs.getString(key, null)?.takeIf { it.isNotEmpty() } ?: default }

    fun getDeeplinkHost(context: Context): String =
        readStringOrDefault(context, "DEEPLINK_HOST", R.string.pref_deeplink_host)

    fun getDeeplinkScheme(context: Context): String =
        readStringOrDefault(context, "DEEPLINK_SCHEME", R.string.pref_deeplink_scheme)

    fun getGhettoboxFallbackBaseUrl(context: Context): String =
        readStringOrDefault(context, "TELMENIX_FALLBACK_BASEURL", R.string.pref_endpoints_wcmsghettobox_default)

    fun getMobservBaseUrl(context: Context): String =
        readStringOrDefault(context, "MOBSERV_BASEURL", R.string.pref_endpoints_mobserv_default)

    /**
     * Falls back only when the key is missing; unlike readStringOrDefault, an empty stored string
     * is returned as is.
     */
    val cockpitMockBeaconMajor: String
        get() = prefs.getString("COCKPIT_MOCK_BEACON_MAJOR", null) ?: "42"

    /**
     * The first read copies the preference into the companion field and later reads return that
     * field, so a changed preference takes effect only after clearOverrides; the two payment flags
     * below follow the same pattern.
     */
    val isCertificatePinningDisabled: Boolean
        get() = certificatePinningOverride
            ?: prefs.getBoolean("DISABLE_CERTIFICATE_PINNING", false)
                .also { certificatePinningOverride = it }

    val isDatatransProdEnabled: Boolean
        get() = datatransProdOverride
            ?: prefs.getBoolean("PAYMENTS_DATATRANS_PROD", false)
                .also { datatransProdOverride = it }

    val isDatatransTestEnabled: Boolean
        get() = datatransTestOverride
            ?: prefs.getBoolean("PAYMENTS_DATATRANS_TEST", false)
                .also { datatransTestOverride = it }

    val mockLabId: String?
        get() = prefs.getString("MOCKLAB_ID", null)

    fun getStage(context: Context): String =
        readStringOrDefault(context, "STAGE", R.string.pref_endpoints_stage_default)

    /**
     * Zero when never set. The setter uses edit with its default apply, so the value is readable
     * at once while the disk write finishes in the background.
     */
    var timeShiftOffset: Long
        get() = prefs.getLong("TIME_SHIFT_OFFSET", 0)
        set(value) {
            prefs.edit {
                putLong("TIME_SHIFT_OFFSET", value)
            }
        }

    val workstationId: String?
        get() = prefs.getString("WORKSTATION_ID", null)

    companion object : ArgLazy<AppConfigStore, Context>(::AppConfigStore) {

        private var certificatePinningOverride: Boolean? = null

        private var datatransProdOverride: Boolean? = null

        private var datatransTestOverride: Boolean? = null

        /** Drops the cached flag values so the next read goes to the preferences again. */
        fun clearOverrides() {
            certificatePinningOverride = null
            datatransProdOverride = null
            datatransTestOverride = null
        }
    }
}
