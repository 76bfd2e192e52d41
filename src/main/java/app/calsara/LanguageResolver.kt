/*
 * Picks the app's display language from the device locale, limited to de, fr, it and en, with de
 * as the default.
 */
package app.calsara

import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

/**
 * The LocaleList class is only available starting from Android Nougat.
 * Therefore, an additional 'getFirstMatch(…)' implementation is included for older SDK versions.
 */
object LanguageResolver {

    private val SUPPORTED_LANGUAGES = arrayOf("de", "fr", "it", "en")

    /**
     * Resolves the appropriate language based on the current device/app language and available
     * translations.
     *
     * @return Language string (fallback "de")
     */
    @JvmStatic
    fun resolveLanguage(): String {
        val language = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Fallback for lower SDKs
            val systemLanguage = Resources.getSystem().configuration.locale.language
            SUPPORTED_LANGUAGES.firstOrNull { systemLanguage == it }
        } else {
            val localeMatch = LocaleList.getDefault().getFirstMatch(SUPPORTED_LANGUAGES)
            // getFirstMatch can return a locale outside the list when nothing matches, so the
            // filter sends such cases to de; a device list [ja] yields de, while [es, fr] yields
            // fr.
            localeMatch?.language?.takeIf { it in SUPPORTED_LANGUAGES }
        }
        return language ?: "de"
    }

}
