/*
 * Gives access to a SharedPreferences instance through one getter.
 */
package app.tracking3

import android.content.SharedPreferences

interface SharedPreferencesProvider {
    fun getPreferences(): SharedPreferences
}
