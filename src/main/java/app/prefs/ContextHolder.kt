/*
 * Supplies SharedPreferences from an encrypted store that is created once, at construction.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.auth.EncryptedPrefsFactory
import app.tracking3.SharedPreferencesProvider

class ContextHolder(
    context: Context
) : SharedPreferencesProvider {
    private var prefs = EncryptedPrefsFactory.createEncryptedPreferences(context)

    override fun getPreferences(): SharedPreferences = prefs
}
