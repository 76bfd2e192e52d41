/*
 * Saves and loads settings objects as JSON strings in a private shared-preferences file, creating
 * a fresh Gson for each call.
 */
package app.calsara

import android.content.Context
import android.content.SharedPreferences
import ch.sbb.spc.Settings
import ch.sbb.spc.CalsaRaMobileSettings
import com.google.gson.Gson

/**
 * SharedPrefs store for Settings & CalsaRaMobileSettings
 *
 */
internal object SettingsStore {
    private const val KEYNAME_SETTINGS = "swiss-pass-login-settings-json"
    private const val KEYNAME_MOBILE_SETTINGS = "swiss-pass-mobile-settings-json"

    @JvmStatic
    fun loadSettings(context: Context): Settings? {
        val json = getPreferences(context).getString(KEYNAME_SETTINGS, null)

        // When nothing was stored, json is null and Gson returns null, so callers get null rather
        // than an exception.
        return Gson().fromJson(json, Settings::class.java)
    }

    @JvmStatic
    fun saveSettings(context: Context, settings: Settings?) {
        val editor = getPreferences(context).edit()
        // A null settings value is stored as the JSON text null, which loadSettings reads back as
        // null.
        editor.putString(KEYNAME_SETTINGS, Gson().toJson(settings))
        editor.apply()
    }

    @JvmStatic
    fun saveMobileSettings(context: Context, settings: CalsaRaMobileSettings?) {
        val editor = getPreferences(context).edit()
        editor.putString(KEYNAME_MOBILE_SETTINGS, Gson().toJson(settings))
        editor.apply()
    }

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(
            "swiss-pass-settings-prefs",
            Context.MODE_PRIVATE,
        )
}
