/*
 * Reads the stored "language" value from the app's private preferences; it is re-read on every
 * access and is null when unset.
 */
package app.support

import android.content.Context
import android.content.SharedPreferences

class PreferencesStore(val context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("ch.datatrans.shared_preferences", Context.MODE_PRIVATE)
    private val editor = preferences.edit()

    val language get() = preferences.getString("language", null)
}
